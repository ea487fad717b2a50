package com.sylarix.app.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * dom4j helpers.
 */
public class XmlDom4jUtil {

	/** Parses XML text into a document. */
	public static Document getDocForXml(String xml) throws DocumentException {
		return DocumentHelper.parseText(xml);
	}
}
