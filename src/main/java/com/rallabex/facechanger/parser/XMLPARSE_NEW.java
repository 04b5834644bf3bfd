package com.rallabex.facechanger.parser;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLPARSE_NEW {

	/**
	 * Parses xml into a DOM document, or returns null when it is not well-formed.
	 */
	public Document getDomElement(String xml) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Refuses DOCTYPE declarations; parsers without the feature carry on.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			// parser does not support this feature
		}
		try {
			return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The text of the first element named str inside item, or "" when there is none.
	 */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}
}
