/*
 * Validates XML files against XSD schemas in three ways. The static block works out validatePath,
 * the verify folder where validateByXsd searches for schemas. validateByXsd collects every problem
 * in a ValidateHandler and, with append set, writes the readable report into the XML file itself.
 * validateByXsd2 parses the file with dom4j first, validates it through a SAX parser and returns a
 * Response. validateXml stops at the first error by throwing.
 */
package com.sylarix.modules.sys.util.xml;

import com.sylarix.modules.sys.util.MoSyUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.SAXValidator;
import org.dom4j.io.XMLWriter;
import org.dom4j.util.XMLErrorHandler;

public class XmlValidateUtil {
	private static final Logger log = Logger.getLogger(XmlValidateUtil.class);

	/**
	 * Absolute path of the verify folder, set once when the class loads and read by validateByXsd.
	 */
	protected static String validatePath;

	static {
		// This is the URL of this class's package directory:
		// "file:/opt/app/WEB-INF/classes/..." becomes "/opt/app/WEB-INF/classes/verify".
		URL url = XmlValidateUtil.class.getResource("");
		// Decoding turns escapes such as %20 back into spaces so the result works as a file path.
		String path = URLDecoder.decode(url.toString());
		// If the path holds neither WEB-INF nor com/sylarix/, lastIndexOf gives -1, substring
		// throws and the class cannot load.
		if (path.contains("WEB-INF")) {
			// Starting at the first slash drops the file: scheme, and cutting at the last WEB-INF
			// keeps the slash before it.
			path = path.substring(path.indexOf("/"), path.lastIndexOf("WEB-INF"));
			validatePath = path + "WEB-INF/classes/verify";
		} else {
			// Outside a WEB-INF layout, the folder the package path starts in takes the place of
			// WEB-INF/classes: "file:/opt/app/classes/com/..." becomes "/opt/app/classes/verify".
			path = path.substring(path.indexOf("/"), path.lastIndexOf("com/sylarix/"));
			validatePath = path + "verify";
		}
	}

	public static void main(String[] args) throws Exception {
		// Runs one validation with fixed local paths and append turned on.
		validateByXsd("i:/epassport/temp/xml/note.xml", "i:/epassport/temp/xml/note.xsd");
	}

	/**
	 * 根据xsd文件验证xml文件
	 */
	public static ValidateHandler validateByXsd(String xmlPath, String xsdFile) {
		// Same as the three-argument form with append on, so any failures are written into the XML
		// file.
		return validateByXsd(xmlPath, xsdFile, true);
	}

	/**
	 * @param xmlPath
	 *            待验证的xml文件地址
	 * @param xsdFile
	 *            xsd文件名称 依次查找：外部文件、项目/verify路径、项目/classes路径、classpath
	 * @param append
	 *            验证结果是否自动处理：true 如果校验有异常，将异常信息自动附加到xml内容末尾;
	 *            false 只返回ValidateHandler，由调用者处理异常
	 */
	public static ValidateHandler validateByXsd(String xmlPath, String xsdFile, boolean append) {
		// Passing the XML path lets the handler re-read the failing line and record its element
		// name.
		ValidateHandler xe = new ValidateHandler(xmlPath);
		InputStream is = null;
		try {
			// 获取XSD的SchemaFactory实例
			SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			/* 根据文件实例化 注意外部文件和resources中定义的文件顺序 */
			File f = new File(xsdFile);
			Source xsdSource = null;
			// A relative xsdFile is tried first against the working directory.
			if (f != null && f.exists()) {
				// 如果存在外部xsd文件
				xsdSource = new StreamSource(f);
			} else {
				// 查找项目/verify路径下的xsd
				f = new File(validatePath, xsdFile);
				if (f != null && f.exists()) {
					xsdSource = new StreamSource(f);
				} else {
					// 查找项目/classes路径下的xsd
					String path = validatePath.replace("\\", "/").replace("/classes/verify", "/classes");
					f = new File(path, xsdFile);
					if (f != null && f.exists()) {
						xsdSource = new StreamSource(f);
					} else {
						// 从resources中查找
						if (!xsdFile.startsWith("/")) {
							// The leading slash makes the name resolve from the classpath root
							// rather than from this class's package.
							xsdFile = "/" + xsdFile;
						}
						is = XmlValidateUtil.class.getResourceAsStream(xsdFile);
						xsdSource = new StreamSource(is);
					}
				}
			}
			// 设置错误处理
			Schema schema = factory.newSchema(xsdSource);
			Validator validator = schema.newValidator();
			// The handler records each problem without throwing, so validation goes on and
			// collects every error in the file, not just the first.
			validator.setErrorHandler(xe);
			// 执行验证
			Source xmlSource = new StreamSource(new File(xmlPath));
			validator.validate(xmlSource);
		} catch (Exception e) {
			// The exception text goes onto the container itself. The early return skips the append
			// step, so the XML file is left unchanged.
			xe.setErrors(xe.getErrors().addText(e.getMessage()));
			log.error("校验xml发现问题:" + e.getMessage(), e);
			return xe;
		} finally {
			// closeQuietly also accepts the null stream left when a file source was used.
			IOUtils.closeQuietly(is);
		}
		/* append为true时自动处理验证结果 */
		if (append) {
			Response response = xe.getResponse();
			// A non-zero status means getResponse found recorded problems.
			if (response.getStatus() != 0) {
				response.setStatus(1);
				log.error("解析[" + xmlPath + "]异常：" + response.getMessage());
				// The report is appended to the end of the checked XML file itself.
				MoSyUtil.appendXmlContent(xmlPath, response.getMessage());
				response.setMessage("解析XML发现问题，请检查");
			} else {
				log.info("生成的xml文件[" + xmlPath + "]已经通过[" + xsdFile + "]校验成功");
			}
		}
		return xe;
	}

	/**
	 * 根据xsd文件验证xml文件
	 *
	 * @param xmlFileName
	 *            xml文件的物理路径
	 * @param xsdFileName
	 *            xsd文件的物理路径
	 * @return 校验结果
	 */
	public static Response validateByXsd2(String xmlFileName, String xsdFileName) {
		Response r = new Response();
		// Starts as success; only recorded errors or an exception switch it to status 1.
		r.setStatus(0);
		r.setMessage("校验成功");
		try {
			// 创建默认的XML错误处理器
			XMLErrorHandler errorHandler = new XMLErrorHandler();
			// 获取基于 SAX 的解析器的实例
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 解析器在解析时验证 XML 内容。
			factory.setValidating(true);
			// 支持 Schema
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			SAXReader xmlReader = new SAXReader();
			// 不解析外部实体
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// 读取 xmlFileName 的文档
			Document xmlDocument = xmlReader.read(new File(xmlFileName));
			// A plain path becomes a file URI: "/data/a.xsd" gives "file:/data/a.xsd".
			String schemaSource = "file:" + xsdFileName;
			// JAXP accepts schemaSource only after the schema language is set, so these two calls
			// must stay in this order.
			parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
			parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", schemaSource);
			SAXValidator validator = new SAXValidator(parser.getXMLReader());
			// 设置错误处理
			validator.setErrorHandler(errorHandler);
			// 执行验证
			validator.validate(xmlDocument);
			// No target stream is given, so dom4j writes the pretty-printed errors to standard
			// output.
			XMLWriter writer = new XMLWriter(OutputFormat.createPrettyPrint());
			if (errorHandler.getErrors().hasContent()) {
				writer.write(errorHandler.getErrors());
				r.setStatus(1);
				// The message embeds the raw error XML gathered by the handler.
				r.setMessage("XML文件: " + xmlFileName + " 通过XSD文件:" + xsdFileName + "检验失败。\n原因： " + errorHandler.getErrors().asXML());
			}
		} catch (Exception ex) {
			r.setStatus(1);
			r.setMessage("XML文件: " + xmlFileName + " 通过XSD文件:" + xsdFileName + "检验失败。\n原因： " + ex.getMessage());
			log.error(ex.getMessage(), ex);
		}
		return r;
	}

	/**
	 * 根据xsd文件验证XML
	 *
	 * @param xmlPath
	 *            xml文件的物理路径
	 * @param xsdPath
	 *            xsd文件的物理路径
	 * @return 为true时表示通过验证，其余情况将抛异常信息
	 * @throws Exception
	 *             校验未通过或文件无法读取时抛出
	 */
	public static boolean validateXml(String xmlPath, String xsdPath) throws Exception {
		// No error handler is set, so the validator's default throws on the first error and
		// ignores warnings. True is returned only when the whole file passes.
		SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		File schemaFile = new File(xsdPath);
		Schema schema = schemaFactory.newSchema(schemaFile);
		Validator validator = schema.newValidator();
		Source source = new StreamSource(xmlPath);
		validator.validate(source);
		return true;
	}
}
