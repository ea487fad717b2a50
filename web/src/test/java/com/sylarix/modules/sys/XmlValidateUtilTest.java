/*
 * Checks XmlValidateUtil against a small schema with one restriction of each kind: pattern,
 * length, maximum, enumeration and integer type. setUp writes the schema, a note that meets every
 * rule and a note that breaks each one into a fresh temporary folder per test. The tests then
 * compare the status and message of the returned Response, the file contents after validation, the
 * error XML written by ValidateHandler, and schema lookup from a web app layout through a separate
 * class loader.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylarix.modules.sys.util.xml.Response;
import com.sylarix.modules.sys.util.xml.ValidateHandler;
import com.sylarix.modules.sys.util.xml.XmlValidateUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

/** XML files checked against an XSD; messages of ValidateHandler, error XML. */
public class XmlValidateUtilTest {
	/**
	 * The bad note breaks the types in element order: 2024/01/31 fails the pattern, ab is not 3
	 * long, 9 exceeds 5, b is not the single allowed value and x is not an int.
	 */
	static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
			+ "<xs:simpleType name='date'><xs:restriction base='xs:string'><xs:pattern value='\\d{4}-\\d{2}-\\d{2}'/></xs:restriction></xs:simpleType>\n"
			+ "<xs:simpleType name='code'><xs:restriction base='xs:string'><xs:length value='3'/></xs:restriction></xs:simpleType>\n"
			+ "<xs:simpleType name='level'><xs:restriction base='xs:int'><xs:maxInclusive value='5'/></xs:restriction></xs:simpleType>\n"
			+ "<xs:simpleType name='kind'><xs:restriction base='xs:string'><xs:enumeration value='a'/></xs:restriction></xs:simpleType>\n"
			+ "<xs:element name='note'><xs:complexType><xs:sequence><xs:element name='day' type='date'/><xs:element name='code' type='code'/>"
			+ "<xs:element name='level' type='level'/><xs:element name='kind' type='kind'/><xs:element name='count' type='xs:int'/>"
			+ "</xs:sequence></xs:complexType></xs:element>\n</xs:schema>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String xsd, good, bad;

	String write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		FileUtils.writeStringToFile(f, text, "UTF-8");
		return f.getPath();
	}

	static String note(String day, String code, String level, String kind, String count) {
		return "<?xml version='1.0' encoding='UTF-8'?>\n<note>\n<day>" + day + "</day>\n<code>" + code + "</code>\n<level>" + level
				+ "</level>\n<kind>" + kind + "</kind>\n<count>" + count + "</count>\n</note>\n";
	}

	@Before
	public void setUp() throws Exception {
		xsd = write("t_note.xsd", XSD);
		good = write("t_good.xml", note("2024-01-31", "abc", "5", "a", "7"));
		bad = write("t_bad.xml", note("2024/01/31", "ab", "9", "b", "x"));
	}

	@Test
	public void validateByXsdPassesAGoodFileUntouched() throws Exception {
		String before = FileUtils.readFileToString(new File(good), "UTF-8");
		ValidateHandler h = XmlValidateUtil.validateByXsd(good, xsd);
		assertTrue(h.isValidate());
		assertEquals(0, h.getResponse().getStatus());
		// A valid file must be left exactly as it was.
		assertEquals(before, FileUtils.readFileToString(new File(good), "UTF-8"));
	}

	@Test
	public void validateByXsdNamesEachFailingNodeAndAppendsTheTextToTheFile() throws Exception {
		ValidateHandler h = XmlValidateUtil.validateByXsd(bad, xsd);
		Response r = h.getResponse();
		assertEquals(1, r.getStatus());
		// One message line per failing node, joined with CRLF and in document order, is expected.
		String[] lines = r.getMessage().split("\r\n");
		assertEquals(5, lines.length);
		String[][] expected = { { "day", "日期格式错误[有效格式：yyyy-MM-dd]【cvc-pattern-valid:" }, { "code", "数据长度不在指定范围内【cvc-length-valid:" },
				{ "level", "数据不在指定范围内【cvc-maxInclusive-valid:" }, { "kind", "不是有效数据【cvc-enumeration-valid:" },
				{ "count", "数据类型错误【cvc-datatype-valid" } };
		for (int i = 0; i < 5; i++) {
			assertTrue(lines[i], lines[i].startsWith("节点【" + expected[i][0] + "】数据校验异常：" + expected[i][1]));
		}
		// The two-argument form also writes the message text back into the bad file, so its parsed
		// text contains the date message.
		Document doc = new SAXReader().read(new File(bad));
		assertTrue(doc.asXML().contains("日期格式错误"));
	}

	/** Deployed under WEB-INF/classes, a schema name is found in WEB-INF/classes/verify. */
	@Test
	public void validateByXsdFindsTheSchemaInTheVerifyFolderOfTheWebApp() throws Exception {
		String name = XmlValidateUtil.class.getName(), cls = name.replace('.', '/') + ".class";
		File classes = tmp.newFolder("t_app", "WEB-INF", "classes");
		FileUtils.copyURLToFile(XmlValidateUtil.class.getResource("/" + cls), new File(classes, cls));
		FileUtils.writeStringToFile(new File(classes, "verify/t_v.xsd"), XSD, "UTF-8");
		// Loading XmlValidateUtil child-first from the copied class file puts its location under
		// WEB-INF/classes, and preferring local resources lets the bare name t_v.xsd resolve to
		// verify/t_v.xsd there.
		URLClassLoader app = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader()) {
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				return n.equals(name) ? findClass(n) : super.loadClass(n, resolve);
			}

			public URL getResource(String n) {
				return findResource(n) != null ? findResource(n) : super.getResource(n);
			}
		};
		// The method is called by reflection because the class from this loader is a different
		// Class from the one the test links to; ValidateHandler still comes from the parent
		// loader, so the cast holds.
		Method m = app.loadClass(name).getMethod("validateByXsd", String.class, String.class, boolean.class);
		assertTrue(((ValidateHandler) m.invoke(null, good, "t_v.xsd", false)).isValidate());
		app.close();
	}

	@Test
	public void validateByXsdReportsAMissingSchemaAndBrokenXml() throws Exception {
		ValidateHandler h = XmlValidateUtil.validateByXsd(good, "t_missing.xsd", false);
		assertEquals(1, h.getResponse().getStatus());
		// The message begins with the parser's key for a schema that cannot be read.
		assertTrue(h.getResponse().getMessage().startsWith("schema_reference.4"));
		// The broken file ends inside day, so the parser's own end-of-entity error is expected as
		// the message, with status 1.
		Response r = XmlValidateUtil.validateByXsd(write("t_broken.xml", "<note>\n<day>"), xsd, false).getResponse();
		assertEquals(1, r.getStatus());
		assertTrue(r.getMessage(), r.getMessage().contains("XML document structures must start and end within the same entity"));
	}

	@Test
	public void validateByXsd2AndValidateXml() throws Exception {
		assertEquals(0, XmlValidateUtil.validateByXsd2(good, xsd).getStatus());
		Response r = XmlValidateUtil.validateByXsd2(bad, xsd);
		assertEquals(1, r.getStatus());
		assertTrue(r.getMessage().contains("cvc-enumeration-valid:"));
		assertTrue(XmlValidateUtil.validateXml(good, xsd));
		try {
			XmlValidateUtil.validateXml(bad, xsd);
			fail();
		} catch (SAXParseException e) {
			assertEquals(3, e.getLineNumber());
		}
	}

	/** createErrorXml writes to the folder of the settings key "" (sysConfig.properties), made when missing. */
	@Test
	public void createErrorXmlWritesTheErrorsWithTheNumberFromTheName() throws Exception {
		ValidateHandler h = XmlValidateUtil.validateByXsd(bad, xsd, false);
		// The unique name ends in _77; the test expects the number after the underscore as the seq
		// value in the Info element.
		File f = new File("/tmp/sylarix/xml/t" + System.nanoTime() + "_77.xml");
		// Removing the folder first makes createErrorXml create it itself.
		FileUtils.deleteQuietly(f.getParentFile());
		try {
			h.createErrorXml(f.getName(), "seq");
			Document doc = new SAXReader().read(f);
			assertEquals("77", doc.getRootElement().element("Info").elementText("seq"));
			assertTrue(doc.getRootElement().element("errors").elementText("error").startsWith("cvc-pattern-valid:"));
		} finally {
			f.delete();
		}
	}
}
