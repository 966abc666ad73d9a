package com.renmelor.dbu.utilities;

import com.renmelor.dbu.SystemInfo;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This class is used for parsing the systems XML file
 */
public class DbuSystemsXmlParser {
	private static Logger logger = Logger.getLogger(DbuSystemsXmlParser.class);
	
	// Constructor
	public DbuSystemsXmlParser() {
		String fnm = "DbuSystemsXmlParser.constructor";
		logger.debug(fnm);
	}
	
	/**
	 * Will parse the XML file the <system> entries and returns a list of SystemInfo objects
	 * 
	 * @param xmlFileName: The file that you want to parse
	 * @return List of Systems 
	 */
	public Vector<SystemInfo> parseSystemsXmlFile(String xmlFileName) {
		// This list is returned even on failure, so callers never get null from this method.
		Vector<SystemInfo> systemInfoList = new Vector<SystemInfo>();
		DocumentBuilderFactory factory;
 		DocumentBuilder builder;
		Document document;

 		try {
 			factory = DocumentBuilderFactory.newInstance();
 			// no DOCTYPE, so no external entities are resolved
 			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
 			builder = factory.newDocumentBuilder();
 			// This overload reads the argument as a URI string, not as a File.
 			document = builder.parse(xmlFileName);
 			
 			NodeList nodeList = document.getDocumentElement().getChildNodes();
 			// Walks two levels: any element under the root, then its system children. system
 			// elements at other depths are ignored.
 			for (int index = 0; index < nodeList.getLength(); index++) {
				Node node = nodeList.item(index);
				if (node instanceof Element) {
					NodeList childNodeList = node.getChildNodes();
					for (int childNodeIndex = 0; childNodeIndex < childNodeList.getLength(); childNodeIndex++) {
						Node childNode = childNodeList.item(childNodeIndex);
						if (childNode instanceof Element && childNode.getNodeName().equals("system")) {
							SystemInfo systemInfo = new SystemInfo();
							
							// loop through children to get sub child
							NodeList subNodeList = childNode.getChildNodes();
							for (int subNodeIndex = 0; subNodeIndex < subNodeList.getLength(); subNodeIndex++){
								Node subNode = subNodeList.item(subNodeIndex);
								
								if (subNode != null) {
									if (subNode instanceof Element) {
										// Only the last child's text is used, so text split by a
										// comment or CDATA keeps just its final piece. An empty
										// element leaves its field unset.
										Node lastChild = subNode.getLastChild();
										if (lastChild != null) {
											String subContent = subNode.getLastChild().getTextContent();
											if (subContent != null) {
												subContent = subContent.trim();
											} else {
												subContent = "";
											}

											if (subNode.getNodeName().equals("name")) {
												systemInfo.setConnectionName(subContent);
											} else if (subNode.getNodeName().equals("driver")) {
												systemInfo.setJDBCDriver(subContent);
											} else if (subNode.getNodeName().equals("ipaddress")) {
												systemInfo.setIPAddress(subContent);
											} else if (subNode.getNodeName().equals("user")) {
												systemInfo.setUserName(subContent);
											} else if (subNode.getNodeName().equals("password")) {
												systemInfo.setPassword(subContent);
											} else if (subNode.getNodeName().equals("pgmLib")) {
												systemInfo.setProgramLibrary(subContent);	
											} else if (subNode.getNodeName().equals("libs")) {
												systemInfo.setLibrarySelection(subContent);
											} else if (subNode.getNodeName().equals("libs2")) {
												systemInfo.setLibraryCustomSelection(subContent);
											} else if (subNode.getNodeName().equals("schema")) {
												systemInfo.setSchemaRule(subContent);
											}
										}
									}
								}
							}
							// Added even when no recognised child tags were found.
							systemInfoList.add(systemInfo);
						}
					}
				}
			}
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// return the systems info list
		return systemInfoList;
		
	}
}
