/*
 * Shared XML helpers for building an empty DOM, reading and writing files, finding a named child
 * element, collecting a node's text, and deriving a directory prefix from a path. Parser, I/O and
 * transformer failures are rethrown as RuntimeException carrying the cause's message, so callers
 * face unchecked exceptions only. For saving, subclasses such as dsXMLAppTable pair CreateDOM with
 * WriteFile; for loading, they pair ReadFile with findSubNode and getText.
 */
package bralemex;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class dsXMLparser
{
  protected Document    m_doc;
  
  public dsXMLparser()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Returns a new, empty Document; a factory configuration failure is rethrown unchecked.
   */
  protected Document CreateDOM()
  {
    Document doc;
    
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
    DocumentBuilder builder=null;
    try
    {
      builder = factory.newDocumentBuilder();      
      doc = builder.newDocument();
      
      return doc;
    }
    catch(ParserConfigurationException pce )
    {
      throw new RuntimeException("Can not create XML Document: " +
                                 pce.getMessage());
    }
  }
  public Document ReadFile(String fileName)
  {
    Document document;

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
    File file=null;
    
    try
    {       
      file = new File(fileName);
      
      // A missing file is created empty and null is returned. A file shorter than 10 bytes also
      // yields null, so callers must treat null as "no data".
      if(!file.exists())
      {
        file.createNewFile();
        return null;
      }
      else if(file.length()<10) return null;
      
      // external entities and DTDs are never loaded
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      
      DocumentBuilder parser = null; 
      
      parser = factory.newDocumentBuilder();
      document = parser.parse(new File(fileName));
    }
    catch(ParserConfigurationException pce)
    {
      throw new RuntimeException("Can not configure XML parser: " +
                                 pce.getMessage());
    }
    catch (SAXException se )
    {
      throw new RuntimeException("Parsing error:"+se.getMessage());
    }
    catch (IOException ioe )
    {
      throw new RuntimeException("File I/O error:"+ioe.getMessage());
    }
    
    return document;
  }
  public void WriteFile(Document document, String fileName )
  {
    try
    {
      TransformerFactory transfac = TransformerFactory.newInstance();
      Transformer trans = transfac.newTransformer();
      
      DOMSource source = new DOMSource(document);
      StreamResult result = new StreamResult(new File(fileName));
      
      // No output properties are set on the transformer, so it copies the DOM into the file as it
      // is, replacing any earlier content.
      trans.transform(source, result);
    }
    catch(TransformerConfigurationException tce)
    {
      throw new RuntimeException("Can not save XML Document: " + tce.getMessage());
    }
    catch(TransformerException te)
    {
      throw new RuntimeException("Can not save XML Document: " + te.getMessage());
    }
  }
  public Node findSubNode (String requestedNode, Node rootNode )
  {
    Node childNode=null;
    // only the 1st level child nodes of the root node are checked;
    // the specified node is returned if it exists.
    
    if(rootNode.getNodeType() != Node.ELEMENT_NODE)
    {
      System.err.println("Error: Search node not of element type");
      // A non-element root is reported to the caller as a RuntimeException.
      throw new RuntimeException("Search node not of element type");
    }

    if(rootNode.hasChildNodes())
    {
      NodeList childList = rootNode.getChildNodes();

      for(int i=0; i<childList.getLength(); i++ )
      {
        childNode = childList.item(i);

        if( childNode.getNodeType() == Node.ELEMENT_NODE &&
            childNode.getNodeName().equals(requestedNode) )
        {
          return childNode;
        }
      }
    }
    return null;
  }
  public String getText (Node t)
  {
    StringBuffer rc = new StringBuffer();
    Node node;

    // A node with no children yields an empty string.
    if(!t.hasChildNodes()) return "";
    
    NodeList list = t.getChildNodes();

    for(int i=0; i<list.getLength(); i++)
    {
      node = list.item(i);

      // Text and CDATA values are appended in document order, and entity references are searched
      // recursively; child elements are skipped. For example, a node holding x, a CDATA section y
      // and an element b containing z gives "xy".
      if(node.getNodeType() == Node.TEXT_NODE )
        rc.append(node.getNodeValue());
      else if(node.getNodeType() == Node.CDATA_SECTION_NODE )
        rc.append(node.getNodeValue());
      else if(node.getNodeType() == Node.ENTITY_REFERENCE_NODE)
        rc.append(getText(node));
    }
    return rc.toString();
  }
  public String getRoot(String fileName)
  {
    String root = "";

    // split file string at separator characters
    String [] parse_string = fileName.split("[\\x2f\\x5c]");

    // The characters \x2f and \x5c are '/' and '\', so paths split on either separator style.
    root = parse_string[0];

    // Keeps all but the last two parts. "data/apps/conf/x.xml" splits into four parts, so the loop
    // runs for i=1 only, giving "data" + separator + "apps" + separator.
    for( int i=1; i<(parse_string.length-2); i++)
      root += File.separator+parse_string[i];
    
    return root+File.separator;
  }
  private void jbInit() throws Exception
  {
   
  }
};
