/*
 * Collects XML schema validation problems as dom4j elements and turns them into a report. A
 * validator calls error, fatalError or warning, and each adds a child under one shared errors
 * element through addException. addException records the position, the public ID and the message,
 * plus the name of the element on the failing line when a file path was given. isValidate,
 * createErrorXml and getResponse all read that same errors element afterwards. The first tells
 * whether anything was recorded, the second writes it to an XML file, and the third turns it into
 * a readable Response message.
 */
package com.sylarix.modules.sys.util.xml;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.util.MoSyUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 *
 * 解析错误处理类,用于输出错误信息
 */
public class ValidateHandler implements ErrorHandler {
	private static final Logger log = Logger.getLogger(ValidateHandler.class);
	/**
	 * Default tag names for the three kinds of child element added by the ErrorHandler callbacks.
	 */
	protected static final QName ERROR_QNAME = QName.get("error");
	protected static final QName FATALERROR_QNAME = QName.get("fatalError");
	protected static final QName WARNING_QNAME = QName.get("warning");

	/**
	 * 错误信息列
	 */
	private Element errors;

	/**
	 * Setters can change these names, but setErrors(String) and setWarning always use the plain
	 * names error and warning.
	 */
	private QName errorQName = ERROR_QNAME;
	private QName fatalErrorQName = FATALERROR_QNAME;
	private QName warningQName = WARNING_QNAME;

	/**
	 * Path of the XML file being checked, used only to re-read the failing line; it stays null
	 * with the other two constructors.
	 */
	private String path;

	public ValidateHandler() {
		this.errors = DocumentHelper.createElement("errors");
	}

	public ValidateHandler(String path) {
		this.path = path;
		this.errors = DocumentHelper.createElement("errors");
	}

	/**
	 * Uses the given element as the container as is, with no path, so nodeName is never recorded.
	 */
	public ValidateHandler(Element errors) {
		this.errors = errors;
	}

	@Override
	public void error(SAXParseException e) {
		Element element = errors.addElement(this.errorQName);
		addException(element, e);
	}

	@Override
	public void fatalError(SAXParseException e) {
		Element element = errors.addElement(this.fatalErrorQName);
		addException(element, e);
	}

	@Override
	public void warning(SAXParseException e) {
		Element element = errors.addElement(this.warningQName);
		addException(element, e);
	}

	public Element getErrors() {
		return errors;
	}

	public void setErrors(Element errors) {
		this.errors = errors;
	}

	/**
	 * Adds an error child with only the given text and no position attributes; it does nothing
	 * when the container is null.
	 */
	public void setErrors(String error) {
		if (errors != null) {
			errors.addElement("error").addText(error);
		}
	}

	public void setWarning(String warning) {
		if (errors != null) {
			errors.addElement("warning").addText(warning);
		}
	}

	public QName getErrorQName() {
		return errorQName;
	}

	public void setErrorQName(QName errorQName) {
		this.errorQName = errorQName;
	}

	public QName getFatalErrorQName() {
		return fatalErrorQName;
	}

	public void setFatalErrorQName(QName fatalErrorQName) {
		this.fatalErrorQName = fatalErrorQName;
	}

	public QName getWarningQName() {
		return warningQName;
	}

	public void setWarningQName(QName warningQName) {
		this.warningQName = warningQName;
	}

	/**
	 * 获取是否验证通过:true 验证通过 false 验证未通过
	 */
	public boolean isValidate() {
		// Any child element or text in the container, warnings included, counts as a failure.
		return !getErrors().hasContent();
	}

	/**
	 * Adds an exception to the given element
	 */
	protected void addException(Element element, SAXParseException e) {
		String message = e.getMessage();
		// Messages with this code are dropped: the element the caller already added stays empty,
		// and getResponse skips it because its text is empty.
		if (message != null && message.startsWith("cvc-type.3.1.3:")) {
			return;
		}
		element.addAttribute("column", Integer.toString(e.getColumnNumber()));
		element.addAttribute("line", Integer.toString(e.getLineNumber()));
		// With a path, the file is read again to find the failing line and take the name of the
		// element written on it.
		if (path != null && path.length() > 0) {
			BufferedReader br = null;
			FileReader fr = null;
			try {
				fr = new FileReader(path);
				br = new BufferedReader(fr);
				Integer i = 1;
				StringBuffer sb = new StringBuffer();
				String temp = br.readLine();
				while (temp != null) {
					if (e.getLineNumber() == i++) {
						sb.append(temp);
						break;
					}
					temp = br.readLine();
				}
				// The line only parses if it holds one whole element, such as
				// "<birthDate>2020-13-01</birthDate>", whose root name becomes nodeName. Anything
				// else throws, and the empty catch leaves nodeName out.
				Document document = DocumentHelper.parseText(sb.toString()
						.trim());
				element.addAttribute("nodeName", document.getRootElement()
						.getName());
			} catch (Exception ex) {
			} finally {
				try {
					if (fr != null) {
						fr.close();
					}
					if (br != null) {
						br.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		String publicID = e.getPublicId();
		if (publicID != null && publicID.length() > 0) {
			element.addAttribute("publicID", publicID);
		}
		element.addText(message);
	}

	/**
	 * Does nothing when nothing was recorded. Otherwise it builds an errorInfo document, with an
	 * optional Info child holding the number part of the file name, adds the errors element and
	 * writes the file into the folder from PropertiesUtil. Any failure is rethrown as
	 * IllegalStateException.
	 */
	public void createErrorXml(String fileName, String addElementName) {
		if (!errors.hasContent()) {
			return;
		}
		try {
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("errorInfo");
			if (addElementName != null && addElementName.length() > 0) {
				Element info = root.addElement("Info");
				// Example: "data_123.xml" loses its last four characters and becomes "data_123",
				// which gives "123". A name without "_" throws here, no file is written, and the caller
				// gets the exception.
				info.addElement(addElementName).setText(fileName.substring(0, fileName.length() - 4).split("_")[1]);
			}
			root.add(this.errors);

			MoSyUtil.generateXMLFile(doc, PropertiesUtil.getValue("") + "/" + fileName, null);
		} catch (Exception e) {
			throw new IllegalStateException("生成错误文件[" + fileName + "]失败：" + e.getMessage(), e);
		}
	}

	/**
	 * Builds one CRLF-ended line per child that has text, choosing a short Chinese hint by the
	 * validator's cvc code prefix and keeping the raw text in brackets. Example: a child with
	 * nodeName "birthDate" whose text starts "cvc-pattern-valid:" and mentions type 'date' gives
	 * the node prefix followed by the date-format hint.
	 */
	public Response getResponse() {
		Response response = new Response();
		if (!errors.hasContent()) {
			return response;
		}
		try {
			StringBuffer msg = new StringBuffer();
			List<Element> list = this.errors.elements();
			if (MoSyUtil.isNotEmpty(list)) {
				for (Element e : list) {
					if (MoSyUtil.isEmpty(e.getText())) {
						continue;
					} else if (MoSyUtil.isNotEmpty(e.attributeValue("nodeName"))) {
						msg.append("节点【"+e.attributeValue("nodeName")+"】数据校验异常：");
					}
					String _text = e.getText();
					if (MoSyUtil.isNotEmpty(_text)) {
						if (_text.startsWith("cvc-pattern-valid:")) {
							if (_text.contains("type 'date'")) {
								msg.append("日期格式错误[有效格式：yyyy-MM-dd]【" + _text + "】\r\n");
							} else if (_text.contains("type 'datetime'")) {
								msg.append("日期格式错误[有效格式：yyyy-MM-dd\u3000HH:mm:ss]【" + _text + "】\r\n");
							} else {
								msg.append("数据格式错误或不是有效数据【" + _text + "】\r\n");
							}
						} else if (_text.startsWith("cvc-length-valid:")) {
							msg.append("数据长度不在指定范围内【" + _text + "】\r\n");
						} else if (_text.startsWith("cvc-maxInclusive-valid:")) {
							msg.append("数据不在指定范围内【" + _text + "】\r\n");
						} else if (_text.startsWith("cvc-enumeration-valid:")) {
							msg.append("不是有效数据【" + _text + "】\r\n");
						} else if (_text.startsWith("cvc-datatype-valid")) {
							msg.append("数据类型错误【" + _text + "】\r\n");
						}else {
							msg.append(e.getText() + "\r\n");
						}
					}
				}
			} else {
				// A container with text but no child elements, as left when validateByXsd catches
				// an exception, is reported by that text alone.
				msg.append(this.errors.getText());
			}
			// Status 1 is set only once the container had content; an empty container returns the
			// response as first built.
			response.setStatus(1);
			response.setMessage(msg.toString());
		} catch (Exception e) {
		}
		return response;
	}
}
