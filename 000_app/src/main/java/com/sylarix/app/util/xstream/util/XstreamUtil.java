package com.sylarix.app.util.xstream.util;

import com.thoughtworks.xstream.XStream;

/**
 * XML (de)serialisation of plain beans with a shared XStream.
 */
public class XstreamUtil {
	public static XStream xstream = new XStream();

	/** The object as XML, its root element named alias. */
	public static String toXml(Object obj, String alias, Class<?> cls) {
		xstream.alias(alias, cls);
		return xstream.toXML(obj);
	}

	/** Reads an object of the given class back (the class is allowed for XStream's type check). */
	public static Object fromXml(String xml, Class<?> cls) {
		xstream.allowTypes(new Class[] { cls });
		return xstream.fromXML(xml);
	}
}
