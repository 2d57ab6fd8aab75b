/*
 * Saves and loads a table of application entries as XML, each row a Vector of four strings:
 * extension, name, options and comments. On writing, each row becomes an EXT element under an
 * Applications root. The extension is EXT's own text, and the other three values become Name,
 * Options and Comments child elements. Reading reverses this into rows in the same column order.
 */
package bralemex;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class dsXMLAppTable extends dsXMLparser
{
  public dsXMLAppTable()
  {
    super();
  }
  public void WriteTableData(Vector data, String fileName)
  {  
    Element node=null;
    
    Document document = CreateDOM();
    
    node = document.createElement("Applications");
    document.appendChild(node);
    
    for(int i=0; i<data.size(); i++)
    {
      Vector temp = (Vector)data.get(i);
      
      // A row is written only when column 0 is non-empty or column 1 is longer than one character;
      // any other row is left out of the file.
      if( ((String)temp.get(0)).length()>0 ||
          ((String)temp.get(1)).length()>1 )
      {
        Element single_app = document.createElement("EXT");
        node.appendChild(single_app);
        single_app.appendChild(document.createTextNode((String)temp.get(0)));
        
        Element name = document.createElement("Name");
        single_app.appendChild(name);
        name.appendChild(document.createTextNode((String)temp.get(1)));
        
        Element options = document.createElement("Options");
        single_app.appendChild(options);
        options.appendChild(document.createTextNode((String)temp.get(2)));
        
        Element comments = document.createElement("Comments");
        single_app.appendChild(comments);
        comments.appendChild(document.createTextNode((String)temp.get(3)));
      }
    }    
    
    WriteFile(document, fileName);
  }  
  
  public Vector ReadTableData(String fileName)
  {
    Vector TableData = new Vector();
    
    // ReadFile returns null for a missing or very short file, which leaves the returned table
    // empty.
    Document document = ReadFile(fileName);
    
    if(document!=null)
    {
      Node root_node = document.getDocumentElement();
      for(int i=0; i<root_node.getChildNodes().getLength(); i++)
      {
        Node single_app = root_node.getChildNodes().item(i);
        Vector row = new Vector();
        // getText collects only EXT's direct text, so the text of the Name, Options and Comments
        // children stays out of the extension.
        row.add(getText(single_app));
        row.add(getText(findSubNode("Name", single_app)));
        row.add(getText(findSubNode("Options", single_app)));
        row.add(getText(findSubNode("Comments", single_app)));
        TableData.add(row);
      }
    }
    
    return TableData;
  }
};
