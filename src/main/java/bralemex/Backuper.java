/*
 * Saves the client's users and DICOM server entries to XML files and rebuilds them from such
 * files, with one DOM Document per instance. The write methods need an instance from the
 * no-argument constructor. They build a root element stamped with the current database version and
 * the date, add one child per item through the make*Element helpers, and stream the document to a
 * file. The restore methods need an instance from the file constructor. They walk the root's
 * children and rebuild objects through the restore* helpers, which find named child elements with
 * findSubNode and read them with getText. A Document can hold only one root element, so each
 * instance can be written only once.
 */
package bralemex;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Backuper {
	/**
	 * Shared by every helper: the make*Element methods create nodes owned by this document, and
	 * the restore methods read its document element.
	 */
	private Document document;
	
	/**
	 * Starts an empty document for writing; a restore method called on this instance finds no
	 * document element to walk.
	 */
	public Backuper(){
		try {
			// Default factory settings are enough here because nothing is parsed, only a blank
			// document is created.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		}
		catch(ParserConfigurationException pce) {
			System.out.println("error in Backuper0");
			// A parser that cannot be configured is fatal, so the checked exception becomes an
			// unchecked one and no Backuper is created.
			throw new RuntimeException("Can not configure XML parser: " + pce.getMessage());	
		}		
	}
	
	/**
	 * Parses the whole file into memory for the restore methods and turns every failure into a
	 * RuntimeException, so callers need no checked-exception handling.
	 */
	public Backuper(String fileName){
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not loaded from the backup file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(new File(fileName));	
		}
		catch(ParserConfigurationException pce) {
			System.out.println("error in Backuper1");
			throw new RuntimeException("Can not configure XML parser: " + pce.getMessage());	
		}
		catch(SAXParseException spe) {
			// SAXParseException is a subclass of SAXException, so it must be caught before it; it
			// supplies the line number and system id used in the message.
			System.out.println("error in Backuper2");
			throw new RuntimeException("Parsing error:" + ", line " 
											+ spe.getLineNumber() + ", uri " + spe.getSystemId());		
		}
		catch(SAXException se) {
			// Other SAX failures are reported with their message only.
			throw new RuntimeException("Parsing error:" + se.getMessage());
		}
		catch(IOException e) {
			System.out.println("error in Backuper3");
			e.printStackTrace();
			throw new RuntimeException("File I/O error:" + e.getMessage());
		}		
	}
	
	/**
	 * Looks only at direct children, so a name that also occurs deeper (Name under a user versus
	 * Name inside SmtpServer or DcmServer) is not confused. Children are scanned in document
	 * order, text and other non-element children are skipped, and the first element that passes
	 * the name test is returned. The result is null when the node has no children or none match;
	 * callers check for null only on optional fields, and for required ones the null reaches
	 * getText and fails there.
	 */
	private Node findSubNode(String nSubNode, Node nSearch){
		Node nSub = null;
		
        // Precondition: nSearch must be an element. Any other node type is reported to the caller
        // as a RuntimeException.
        if (nSearch.getNodeType() != Node.ELEMENT_NODE) {
                System.err.println("Error: Search node not of element type");
                throw new RuntimeException("Search node not of element type");
        }
        
        if (! nSearch.hasChildNodes()) {
                return nSub;
        }
        
        NodeList myNodeList = nSearch.getChildNodes();
        for (int x=0; x < myNodeList.getLength(); x++) {
                Node nD = myNodeList.item(x);
                if (nD.getNodeType() == Node.ELEMENT_NODE &&
                		nD.getNodeName() == nSubNode) {
                        nSub = nD;
                        break;
                }
        }
        return nSub;
	}
	
	/**
	 * Concatenates text and CDATA children in order, descends into entity reference children, and
	 * ignores child elements and comments; for example a Name element holding "ab" followed by a
	 * CDATA section "c" yields "abc". A node without children yields an empty string, while a null
	 * node fails on its first call.
	 */
	private String getText(Node nSearch) {
        StringBuffer myBuf = new StringBuffer();
        if (nSearch.hasChildNodes()== false)
                return "";

        NodeList myNodeList = nSearch.getChildNodes();

        for (int i = 0; i < myNodeList.getLength(); i++) {
                Node nValue = myNodeList.item(i);
                if (nValue.getNodeType() == Node.TEXT_NODE) {
                		myBuf.append(nValue.getNodeValue());
                }
                else if (nValue.getNodeType() == Node.CDATA_SECTION_NODE) {
                		myBuf.append(nValue.getNodeValue());
                }
                else if (nValue.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
                		myBuf.append(getText(nValue));
                }
        }
        return myBuf.toString();
    }
	
	// rebuilds the path without its last two components
	private String getRoot(String str) {
		// Both forward slash and backslash act as separators, so paths saved on either platform
		// split the same way; the rebuilt path always uses the local File.separator and ends with
		// one.
		String[] transStr = str.split("[\\x2f\\x5c]");
		String ret = transStr[0];
		// Example: "/home/a/b/c" splits into ["", home, a, b, c], i runs from 1 to 2 giving
		// "/home/a", and the trailing separator makes "/home/a/". A path of one or two parts
		// yields only its first part plus a separator.
		for (int i = 1; i < (transStr.length-2); i++) {
			ret += File.separator+transStr[i];
		}
		ret += File.separator;
		return ret;
	}
	
	/**
	 * Builds a detached DcmServer element whose Name, DcmPort, DcmAeTitle and Comments children
	 * are exactly the names restoreDcmServer looks up; the caller decides where to attach it.
	 */
	private Element makeDcmServerElement(dsDcmServerClass server){
		Element rootDcmServer = document.createElement("DcmServer");
		
		Element dcmServerName= document.createElement("Name");
		Text dcmServerNameText = document.createTextNode(server.getDcmServer());
		dcmServerName.appendChild(dcmServerNameText);	
		dcmServerName.normalize();
		rootDcmServer.appendChild(dcmServerName);
		
		Element dcmPort= document.createElement("DcmPort");
		Text dcmPortText = document.createTextNode(server.getDcmPort());
		dcmPort.appendChild(dcmPortText);	
		dcmPort.normalize();
		rootDcmServer.appendChild(dcmPort);
		
		Element dcmAeTitle= document.createElement("DcmAeTitle");
		Text dcmAeTitleText = document.createTextNode(server.getDcmAeTitle());
		dcmAeTitle.appendChild(dcmAeTitleText);	
		dcmAeTitle.normalize();
		rootDcmServer.appendChild(dcmAeTitle);
		
		Element comm= document.createElement("Comments");
		Text textComm = document.createTextNode(server.getComments());
		comm.appendChild(textComm);	
		comm.normalize();
		rootDcmServer.appendChild(comm);
		
		rootDcmServer.normalize();
		return rootDcmServer;
	}
	
	/**
	 * Builds a detached MailServer element whose child names must match those read by
	 * restoreMailRecord. Integer fields are written as decimal strings and parsed back with
	 * Integer.parseInt, and SSLFlag is written as "true" or "false".
	 */
	private Element makeMailServerElement(dbMailRecord mailServer){
		Element rootMailServer = document.createElement("MailServer");
		
		Element serverMail= document.createElement("Mail");
		Text serverMailText = document.createTextNode(mailServer.getMail());
		serverMail.appendChild(serverMailText);
		rootMailServer.appendChild(serverMail);
		
		Element serverDomen= document.createElement("Domain");
		Text serverDomenText = document.createTextNode(mailServer.getDomain());
		serverDomen.appendChild(serverDomenText);
		rootMailServer.appendChild(serverDomen);
		
		Element serverComm= document.createElement("Comments");
		Text serverCommText = document.createTextNode(mailServer.getComments());
		serverComm.appendChild(serverCommText);
		rootMailServer.appendChild(serverComm);
		
		Element timeBeforeDeletions= document.createElement("TimeDelay");
		Text timeBeforeDeletionText = document.createTextNode(Integer.toString(mailServer.getTimeDelay()));
		timeBeforeDeletions.appendChild(timeBeforeDeletionText);
		rootMailServer.appendChild(timeBeforeDeletions);
		
		Element serverPass= document.createElement("Password");
		Text serverPassText = document.createTextNode(mailServer.getPassword());
		serverPass.appendChild(serverPassText);
		rootMailServer.appendChild(serverPass);
		
		Element serverPubKeyN= document.createElement("PubKeyN");
		Text serverPubKeyNText = document.createTextNode(mailServer.getPubKeyN());
		serverPubKeyN.appendChild(serverPubKeyNText);
		rootMailServer.appendChild(serverPubKeyN);
		
		Element serverPort= document.createElement("Port");
		Text serverPortText = document.createTextNode(Integer.toString(mailServer.getPort()));
		serverPort.appendChild(serverPortText);
		rootMailServer.appendChild(serverPort);
		
		// The protocol is stored as a word; restoreMailRecord treats any value other than IMAP (in
		// any case) as POP3.
		Element serverProtocol= document.createElement("Protocol");
		if(mailServer.isImap()) {
			Text serverProtocolText = document.createTextNode("IMAP");
			serverProtocol.appendChild(serverProtocolText);	
		}
		else {
			Text serverProtocolText = document.createTextNode("POP3");
			serverProtocol.appendChild(serverProtocolText);						
		}
		rootMailServer.appendChild(serverProtocol);
		
		Element serverSSLFlag= document.createElement("SSLFlag");
		Text serverSSLFlagText = document.createTextNode(Boolean.toString(mailServer.isSSL()));
		serverSSLFlag.appendChild(serverSSLFlagText);
		rootMailServer.appendChild(serverSSLFlag);
		
		Element serverSrvInd= document.createElement("SrvIndex");
		Text serverSrvIndText = document.createTextNode(Integer.toString(mailServer.getSrvIndex()));
		serverSrvInd.appendChild(serverSrvIndText);
		rootMailServer.appendChild(serverSrvInd);
		
		Element serverMethodDN= document.createElement("MethodDN");
		Text serverMethodDNText = document.createTextNode(Integer.toString(mailServer.getMethodDN()));
		serverMethodDN.appendChild(serverMethodDNText);
		rootMailServer.appendChild(serverMethodDN);
		
		Element serverMethodPGPSign= document.createElement("MethodPGPSign");
		Text serverMethodPGPSignText = document.createTextNode(Integer.toString(mailServer.getMethodPGPSign()));
		serverMethodPGPSign.appendChild(serverMethodPGPSignText);
		rootMailServer.appendChild(serverMethodPGPSign);
		
		Element serverPrivateKeyID= document.createElement("PrivateKeyID");
		Text serverPrivateKeyIDText = document.createTextNode(mailServer.getPrivKeyID());
		serverPrivateKeyID.appendChild(serverPrivateKeyIDText);
		rootMailServer.appendChild(serverPrivateKeyID);
		
		rootMailServer.normalize();
		return rootMailServer;
	}
	
	/**
	 * All four children must be present: a missing one makes findSubNode return null and getText
	 * then fails on it.
	 */
	private dsDcmServerClass restoreDcmServer(Node root) {
		Node name = findSubNode("Name", root);
		Node dcmPort = findSubNode("DcmPort", root);
		Node aeTitle = findSubNode("DcmAeTitle", root);
		Node comments = findSubNode("Comments", root);
		return new dsDcmServerClass(	getText(name),
										getText(dcmPort),
										getText(aeTitle),
										getText(comments)	);
	}
	
	/**
	 * Rebuilds a record from one MailServer element. Mail, Domain, Comments, Password, TimeDelay,
	 * PubKeyN, SrvIndex, SSLFlag, Protocol and Port must be present. TimeDelay, SrvIndex and Port
	 * must hold integers, otherwise a NumberFormatException reaches the caller.
	 */
	private dbMailRecord restoreMailRecord(Node root) {
		Node mail = findSubNode("Mail", root);
		Node domain = findSubNode("Domain", root);
		Node comment = findSubNode("Comments", root);
		Node password = findSubNode("Password", root);
		Node timeDelay = findSubNode("TimeDelay", root);
		dbMailRecord record = new dbMailRecord(getText(mail), getText(domain), getText(comment), getText(password), Integer.parseInt(getText(timeDelay)));
		
		Node pubKeyN = findSubNode("PubKeyN", root);
		record.setPubKeyN(getText(pubKeyN));
		
		Node srvInd = findSubNode("SrvIndex", root);
		record.setSrvInd(Integer.parseInt(getText(srvInd)));
		
		// MethodDN, MethodPGPSign and PrivateKeyID are the only mail fields that may be absent.
		// The first two fall back to the current values from BraleMexClient.Bank().getBox().
		Node methodDN = findSubNode("MethodDN", root);
		if(methodDN == null){
			record.setMethodDN(BraleMexClient.Bank().getBox().getMethodDN());		
		}
		else{
			record.setMethodDN(Integer.parseInt(getText(methodDN)));
		}
		
		Node methodPGPSign = findSubNode("MethodPGPSign", root);
		if(methodPGPSign == null){
			record.setMethodPGPSign(BraleMexClient.Bank().getBox().getMethodSign());		
		}	
		else{
			record.setMethodPGPSign(Integer.parseInt(getText(methodPGPSign)));
		}
		
		Node privKeyID = findSubNode("PrivateKeyID", root);
			//if node is null set as empty string
		if(privKeyID == null){
			record.setPrivKeyID("");
		}
		else{
			record.setPrivKeyID(getText(privKeyID));
		}
		
		// Boolean.valueOf gives true only for "true" in any letter case; any other text gives
		// false.
		boolean ssl = Boolean.valueOf(getText(findSubNode("SSLFlag", root)));
		
		String protocol = getText(findSubNode("Protocol", root));
		int port = Integer.parseInt(getText(findSubNode("Port", root)));
		// The protocol setter runs first and setToSSL second, both with the port read here; for
		// example Protocol IMAP, Port 993 and SSLFlag true call setToImap(993) and then
		// setToSSL(993).
		if(protocol.equalsIgnoreCase("IMAP")) record.setToImap(port);
		else record.setToPop3(port);
			
		if(ssl) record.setToSSL(port);
		
		return record;
	}
	
	/**
	 * Rebuilds a dbUser from one user element by looking up its children by name, so their order
	 * in the file does not matter. Name, Login, Password, ID, KeyID, Smtp, SmtpTable,
	 * SmtpDefaultN, DcmServer, MailTable, AddressBook, LocDir, AutoDCMSendFlag and LeaveFileFlag
	 * must be present, and ID, KeyID and SmtpDefaultN must be integers.
	 */
	private dbUser restoreUser(Node root) {
		dbUser user = new dbUser();
		Node name = findSubNode("Name", root);
		user.setName(getText(name));
		
		Node login = findSubNode("Login", root);
		user.setLogin(getText(login));
		
		Node pass = findSubNode("Password", root);
		user.setPassword(getText(pass));
		
		Node id = findSubNode("ID", root);
		user.setID(Integer.parseInt(getText(id)));
		
		Node keyID = findSubNode("KeyID", root);
		user.setKeyId(Integer.parseInt(getText(keyID)));
		
		Node lastSmtp = findSubNode("Smtp", root);
		user.setSmtp(getText(lastSmtp));
		
		dbSmtpTable table = new dbSmtpTable();
		Node smtpTabRoot = findSubNode("SmtpTable", root);
		// Every child of SmtpTable is passed to findSubNode, which throws for non-elements, so the
		// table must hold only SmtpServer elements with no whitespace text between them. Files
		// from writeUserXMLBackup satisfy this because its transformer adds no indentation. The
		// same holds for the MailTable, AddressBook and root loops.
		for (int k = 0; k < smtpTabRoot.getChildNodes().getLength(); k++) {
			Node smtpNode = smtpTabRoot.getChildNodes().item(k);		
			String smtpName = getText(findSubNode("Name", smtpNode));
			String smtpLog = getText(findSubNode("Login", smtpNode));
			String smtpPass = getText(findSubNode("Password", smtpNode));
			String smtpComm = getText(findSubNode("Comments", smtpNode));
			dbSmtpRecord rec = new dbSmtpRecord(smtpName, smtpLog, smtpPass, smtpComm);
			Node replayTo = null;
			// ReplyTo is optional and becomes an empty string when absent; Port and SSLFlag are
			// required.
			if((replayTo = findSubNode("ReplyTo", smtpNode))==null){
				rec.setReplayTo("");
			}
				else {
					rec.setReplayTo(getText(findSubNode("ReplyTo", smtpNode)));
			}
			rec.setPort(Integer.parseInt(getText(findSubNode("Port", smtpNode))));
			rec.setSSL(Boolean.valueOf(getText(findSubNode("SSLFlag", smtpNode))));
			table.append(rec);
		}	
		user.setSmtpTable(table);
		
		Node lastSmtpN = findSubNode("SmtpDefaultN", root);
		user.setSmtpDefaultN(Integer.parseInt(getText(lastSmtpN)));
				
		Node dcmServer = findSubNode("DcmServer", root);
		user.setDefDCMsrv(restoreDcmServer(dcmServer));
		
		// The mail table and the address book share the MailServer layout, so both are rebuilt
		// with restoreMailRecord in file order.
		Node mailTab = findSubNode("MailTable", root);
		dbMailTable mailTable = new dbMailTable();
		for (int i = 0; i < mailTab.getChildNodes().getLength(); i++) {
			Node serverNode = mailTab.getChildNodes().item(i);
			mailTable.append(restoreMailRecord(serverNode));
		}
		user.setMailTable(mailTable);
		
		Node addr = findSubNode("AddressBook", root);
		dbMailTable address = new dbMailTable();
		for (int i = 0; i < addr.getChildNodes().getLength(); i++) {
			Node serverNode = addr.getChildNodes().item(i);
			address.append(restoreMailRecord(serverNode));
		}
		user.setAddressBook(address);
		
		// The LocDir path, with its last two components removed by getRoot, is passed to
		// createDir; an empty LocDir skips that call.
		String root_dir = getText(findSubNode("LocDir", root));
		if (root_dir != null && root_dir.length() != 0) {
			user.createDir(getRoot(root_dir));
		}
		
		// KeyFields is optional. Each Key child must have both Key_ID and Passwd, and each pair is
		// added to the vector returned by getGpgKeys.
		Node keys = findSubNode("KeyFields", root);
		if (keys != null) {
			Vector keysVector = user.getGpgKeys(); 
			for (int i = 0; i < keys.getChildNodes().getLength(); i++) {
				Node key = keys.getChildNodes().item(i);
				String keyIDText = getText(findSubNode("Key_ID", key));
				String passwd = getText(findSubNode("Passwd", key));
				keysVector.add(new KeyPasswd(keyIDText, passwd.toCharArray()));
			}
		}
		
		boolean AutoDCMSendFlag = Boolean.valueOf(getText(findSubNode("AutoDCMSendFlag", root)));
		user.setAutoDCMSendFlag(AutoDCMSendFlag);
		
		boolean LeaveFileFlag = Boolean.valueOf(getText(findSubNode("LeaveFileFlag", root)));
		user.setLeaveFileFlag(LeaveFileFlag);

		return user;
	}
	
	/**
	 * Writes one DcmServer element per entry; the collection must contain only dsDcmServerClass
	 * instances, or the cast throws ClassCastException. The date attribute is not read back by any
	 * restore method here.
	 */
	public void writeServerXMLBackup(Vector DcmServerCollection, String fileName) {
		DateFormat df;
		df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
		String currentDate = df.format(new Date());
		try{
			Element root = document.createElement("ServersDB");
			// Stores the running client's database version number, which the restore methods
			// compare with their own.
			root.setAttribute("version", Integer.toString(BraleMexClient.Bank().getDBVersion().getDataBaseN()));
			root.setAttribute("date", currentDate);
		
			Iterator iter = DcmServerCollection.iterator();
			while(iter.hasNext()) {
				Element rootDcmServer = makeDcmServerElement((dsDcmServerClass)iter.next());
				root.appendChild(rootDcmServer);
			}	
			root.normalize();		
			// Appending the root makes it the document element; a second write on the same
			// instance would try to add another root, and the resulting DOMException is rethrown
			// as a RuntimeException.
			document.appendChild(root);
						
			document.normalize();
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			// The transformer runs with default settings, so the file is written without added
			// whitespace, which the restore loops depend on.
			transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
		}
		catch(DOMException de) {
			throw new RuntimeException("Can not create XML Document: " + de.getMessage());
		}
		catch(TransformerConfigurationException tce) {
			throw new RuntimeException("Can not save XML Document: " + tce.getMessage());
		}
		catch(TransformerException e) {
			throw new RuntimeException("Can not save XML Document: " + e.getMessage());
		}		
	}
	
	/**
	 * Reads a file written by writeServerXMLBackup and turns each root child into one
	 * dsDcmServerClass. A version mismatch only shows a warning and restoring continues; a version
	 * attribute that is not an integer throws NumberFormatException, which is not caught here.
	 */
	public Vector restoreServerXMLBackup() {
		Vector collection = new Vector();
		try {
			Element root=document.getDocumentElement();
			int version = Integer.parseInt(root.getAttribute("version"));
			if(version != BraleMexClient.Bank().getDBVersion().getDataBaseN()){
				// With a null parent the dialog is not tied to any window, and the call blocks
				// until the user dismisses it.
				JOptionPane.showMessageDialog(null,
						"Version of BraleMex database does " +
						"not match the version of saved database.\n"+
						"Probably some fields will not be filled.",
						"Warning!!!", JOptionPane.WARNING_MESSAGE);
			}
			// Every child of the root is treated as a server entry, so the root must contain
			// nothing else.
			for (int i = 0; i < root.getChildNodes().getLength(); i++) {
				Node serverNode = root.getChildNodes().item(i);
				collection.addElement(restoreDcmServer(serverNode));
			}
			return collection;
		}
		catch(DOMException e) {
			throw new RuntimeException("Invalid XML Document: " + e.getMessage());
		} 
	}
	/**
	 * Same flow as restoreServerXMLBackup, but for UsersDB files, with each root child going
	 * through restoreUser; this warning also shows both version numbers.
	 */
	public Vector restoreUserXMLBackup() {
		Vector collection = new Vector();
		try {
			Element root=document.getDocumentElement();
			int version = Integer.parseInt(root.getAttribute("version"));
			if(version != BraleMexClient.Bank().getDBVersion().getDataBaseN()){
				JOptionPane.showMessageDialog(null,
						"Warning: Version of the current BraleMex database does " +
						"not match the version of the saved database.\n" +
						"Probably some fields will not be filled out by restoring the database. \n" +
						"Stored version Nr: "+version+". " +
						"Current Version Nr: "+BraleMexClient.Bank().getDBVersion().getDataBaseN(),
						"Warning!", JOptionPane.WARNING_MESSAGE);
			}	
			for (int i = 0; i < root.getChildNodes().getLength(); i++) {
				Node user = root.getChildNodes().item(i);
				collection.addElement(restoreUser(user));
			}
			return collection;
		}
		catch(DOMException e) {
			throw new RuntimeException("Invalid XML Document: " + e.getMessage());
		} 
	}
	
	/**
	 * Rebuilds the users into a UserContainer instead of a Vector and skips the version check, so
	 * no dialog is ever shown.
	 */
	public UserContainer restoreUserContainerXMLBackup() {
		UserContainer container = new UserContainer();
		try {
			Element root=document.getDocumentElement();
			for (int i = 0; i < root.getChildNodes().getLength(); i++) {
				Node user = root.getChildNodes().item(i);
				container.append(restoreUser(user));
			}
			return container;
		}
		catch(DOMException e) {
			throw new RuntimeException("Invalid XML Document: " + e.getMessage());
		}
	}
	
	/**
	 * Writes a UsersDB file with one user element per dbUser; the vector must hold only dbUser
	 * instances. Element names must stay in step with restoreUser, which finds them by name among
	 * each user's direct children.
	 */
	public void writeUserXMLBackup(Vector users, String fileName) {
		DateFormat df;
		df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
		String currentDate = df.format(new Date());
		try{			
			Element root = document.createElement("UsersDB");
			root.setAttribute("version", Integer.toString(BraleMexClient.Bank().getDBVersion().getDataBaseN()));
			root.setAttribute("date", currentDate);
		
			Iterator iter = users.iterator();
			while(iter.hasNext()) {
				Element for_user = document.createElement("user");
				dbUser user = (dbUser)iter.next();
				
				Element userName= document.createElement("Name");

				Text userNameText = document.createTextNode(user.getName());

				userName.appendChild(userNameText);			
				for_user.appendChild(userName);
				
				Element log= document.createElement("Login");
				Text textLog = document.createTextNode(user.getLogin());
				log.appendChild(textLog);			
				for_user.appendChild(log);
				
				Element passwd= document.createElement("Password");
				Text textPasswd = document.createTextNode(user.getPassword());
				passwd.appendChild(textPasswd);			
				for_user.appendChild(passwd);
				
				Element userID= document.createElement("ID");
				Text userIDText = document.createTextNode(Integer.toString(user.getID()));
				userID.appendChild(userIDText);
				for_user.appendChild(userID);
				
				Element keyID= document.createElement("KeyID");
				Text keyIDText = document.createTextNode(Integer.toString(user.getKeyId()));
				keyID.appendChild(keyIDText);
				for_user.appendChild(keyID);
				
				// Port and AETitle get fixed values here, not values taken from the user.
				Element dcmPort= document.createElement("Port");
				Text dcmPortText = document.createTextNode("8000");
				dcmPort.appendChild(dcmPortText);	
				for_user.appendChild(dcmPort);
				
				Element keyN= document.createElement("KeyN");
				Text keyNText = document.createTextNode(user.getKeyN());
				keyN.appendChild(keyNText);
				for_user.appendChild(keyN);
				
				Element aeTitle= document.createElement("AETitle");
				Text aeTitleText = document.createTextNode("Unknown_AE");
				aeTitle.appendChild(aeTitleText);	
				for_user.appendChild(aeTitle);
				
				
				Element smtpName= document.createElement("Smtp");

				Text smtpNameText = document.createTextNode(user.getSmtp());

				smtpName.appendChild(smtpNameText);			
				for_user.appendChild(smtpName);
				
				// Each SmtpServer entry holds Name (taken from getIP), Login, Password, Port,
				// SSLFlag, Comments and ReplyTo, which are the children restoreUser reads back
				// into one dbSmtpRecord.
				Element smtpTable= document.createElement("SmtpTable");
				dbSmtpTable smtpTableCur =user.getSmtpTable();
				for(int i =0; i<smtpTableCur.getSize(); i++){
					
					dbSmtpRecord record = smtpTableCur.getRecord(i);
					
					Element smtpServer= document.createElement("SmtpServer");
					
					Element smtpNameS= document.createElement("Name");
					Text smtpNameSText = document.createTextNode(record.getIP());
					smtpNameS.appendChild(smtpNameSText);
					smtpServer.appendChild(smtpNameS);
					
					Element smtpLoginS= document.createElement("Login");
					Text smtpLoginSText = document.createTextNode(record.getLogin());
					smtpLoginS.appendChild(smtpLoginSText);
					smtpServer.appendChild(smtpLoginS);
					
					Element smtpPassS= document.createElement("Password");
					Text smtpPassSText = document.createTextNode(record.getPassword());
					smtpPassS.appendChild(smtpPassSText);
					smtpServer.appendChild(smtpPassS);
					
					Element smtpPort= document.createElement("Port");
					Text smtpPortText = document.createTextNode(Integer.toString(record.getPort()));
					smtpPort.appendChild(smtpPortText);
					smtpServer.appendChild(smtpPort);
					
					Element smtpSSLFlag= document.createElement("SSLFlag");
					Text smtpSSLFlagText = document.createTextNode(Boolean.toString(record.isSSL()));
					smtpSSLFlag.appendChild(smtpSSLFlagText);
					smtpServer.appendChild(smtpSSLFlag);
					
					Element smtpComments= document.createElement("Comments");
					Text smtpCommentsText = document.createTextNode(record.getComments());
					smtpComments.appendChild(smtpCommentsText);
					smtpServer.appendChild(smtpComments);
	                                        
                                        Element smtpReplayToS= document.createElement("ReplyTo");
                                        Text smtpReplayToSText = document.createTextNode(record.getReplayTo());
                                        smtpReplayToS.appendChild(smtpReplayToSText);
                                        smtpServer.appendChild(smtpReplayToS);
					
					smtpTable.normalize();
					smtpTable.appendChild(smtpServer);
				}
				for_user.appendChild(smtpTable);
				
				Element smtpDefaultN= document.createElement("SmtpDefaultN");
				Text definSmtpText = document.createTextNode(Integer.toString(user.getSmtpDefaultN()));
				smtpDefaultN.appendChild(definSmtpText);
				for_user.appendChild(smtpDefaultN);
				
				// The default DICOM server is written with the same helper as the server backup,
				// so restoreDcmServer reads it back in both cases.
				for_user.appendChild(makeDcmServerElement(user.getDefDCMsrv()));
				
				Element mailTab = document.createElement("MailTable");
				
				dbMailTable dbMailTableCur = user.getMailTable();
				for (int i = 0; i < dbMailTableCur.getSize(); i++){
					mailTab.appendChild(makeMailServerElement(dbMailTableCur.getRecord(i)));
					mailTab.normalize();
				}
				for_user.appendChild(mailTab);
				
				Element addressBook = document.createElement("AddressBook");
				dbMailTableCur = user.getAddressBook();
				for (int i = 0; i < dbMailTableCur.getSize(); i++){
					addressBook.appendChild(makeMailServerElement(dbMailTableCur.getRecord(i)));
					addressBook.normalize();
				}
				for_user.appendChild(addressBook);
				
				Element locDir = document.createElement("LocDir");
				locDir.appendChild(document.createTextNode(user.getLocDirPath()));	
				for_user.appendChild(locDir);
				
				Element extDir = document.createElement("ExtDir");
				extDir.appendChild(document.createTextNode(user.getExtDirPath()));	
				for_user.appendChild(extDir);
				
				Element decrypDir = document.createElement("DecryptedDir");
				decrypDir.appendChild(document.createTextNode(user.getDecryptedDirPath()));	
				for_user.appendChild(decrypDir);
				
				Element waitDir = document.createElement("WaitDir");
				waitDir.appendChild(document.createTextNode(user.getWaitDirPath()));	
				for_user.appendChild(waitDir);
				
				Element archDir = document.createElement("ArchivDir");
				archDir.appendChild(document.createTextNode(user.getArchiveDirPath()));	
				for_user.appendChild(archDir);
				
				Element field1 = document.createElement("field1");
				for_user.appendChild(field1);
				
				Element field2 = document.createElement("field2");
				for_user.appendChild(field2);
				
				Element field3 = document.createElement("field3");
				for_user.appendChild(field3);
				
				// Each key becomes a Key element with Key_ID and Passwd children; the char[]
				// password is turned into a String to build the text node.
				Element keys = document.createElement("KeyFields");
				for(Iterator keyIter = user.getGpgKeys().iterator(); keyIter.hasNext();){
					KeyPasswd key = (KeyPasswd)keyIter.next();
					Element key_content = document.createElement("Key");
					
					Element key_id = document.createElement("Key_ID");
					key_id.appendChild(document.createTextNode(key.get_keyID()));	
					key_content.appendChild(key_id);
					
					Element passwd_key= document.createElement("Passwd");
					passwd_key.appendChild(document.createTextNode(new String(key.get_passwd())));	
					key_content.appendChild(passwd_key);	
					keys.normalize();
					keys.appendChild(key_content);
				} 
				for_user.appendChild(keys);
				
				// Flags are written with Boolean.toString, so restoreUser's Boolean.valueOf reads
				// them back unchanged.
				Element AutoDCMSendFlag= document.createElement("AutoDCMSendFlag");
				Text AutoDCMSendFlagText = document.createTextNode(Boolean.toString(user.getAutoDCMSendFlag()));
				AutoDCMSendFlag.appendChild(AutoDCMSendFlagText);
				for_user.appendChild(AutoDCMSendFlag);
				
				Element LeaveFileFlag= document.createElement("LeaveFileFlag");
				Text LeaveFileFlagText = document.createTextNode(Boolean.toString(user.getLeaveFileFlag()));
				LeaveFileFlag.appendChild(LeaveFileFlagText);
				for_user.appendChild(LeaveFileFlag);
																
				for_user.normalize();
				root.appendChild(for_user);
			}	
			root.normalize();
			// As in writeServerXMLBackup, this makes the root the document element, so the
			// instance cannot take another write.
			document.appendChild(root);
			document.normalize();
			
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
		}
		catch(DOMException de) {
			throw new RuntimeException("Can not create XML Document: " + de.getMessage());
		}
		catch(TransformerConfigurationException tce) {
			throw new RuntimeException("Can not save XML Document: " + tce.getMessage());
		}
		catch(TransformerException e) {
			throw new RuntimeException("Can not save XML Document: " + e.getMessage());
		}		
	}

}
