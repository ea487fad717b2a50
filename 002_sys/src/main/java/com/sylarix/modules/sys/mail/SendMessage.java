/*
 * Builds an outgoing mail: sender, recipients and subject, plain and html bodies built up by
 * appending, and a list of attachments and embedded images. Each list entry is itself a
 * SendMessage that uses the file fields. mailType, imgName, description and filePath can be set
 * only through addFile, so they stay null on a top-level message.
 */
package com.sylarix.modules.sys.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发送的邮件内容；images 中每一项也是一个SendMessage，描述一个附件或嵌入图片
 * (mailType, imgName, description, citName 为html中被替换的图片占位名, filePath 为本地路径或网址)
 */
public class SendMessage {
	private String form;
	private String to;
	private String subject;
	/**
	 * Both bodies start as empty builders, so their getters return empty text, never null, until
	 * something is appended.
	 */
	private StringBuilder emailText = new StringBuilder();
	private StringBuilder emailHtmlText = new StringBuilder();
	private String citName;
	private List<SendMessage> images = new ArrayList<SendMessage>();

	private MailType mailType;
	private String imgName;
	private String description;
	private String filePath;

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** 追加正文文本 */
	public void addText(String text) {
		// Appends without any separator, so callers must add their own line breaks. A null
		// argument appends the text null.
		emailText.append(text);
	}

	public String getEmailText() {
		return emailText.toString();
	}

	/** 追加html正文 */
	public void addHtmlText(String htmlText) {
		emailHtmlText.append(htmlText);
	}

	public String getEmailHtmlText() {
		return emailHtmlText.toString();
	}

	public String getCitName() {
		return citName;
	}

	public void setCitName(String citName) {
		this.citName = citName;
	}

	/** 添加一个附件或嵌入图片 */
	public void addFile(MailType mailType, String imgName, String description, String citName, String filePath) {
		SendMessage f = new SendMessage();
		f.mailType = mailType;
		f.imgName = imgName;
		f.description = description;
		f.citName = citName;
		f.filePath = filePath;
		images.add(f);
	}

	public List<SendMessage> getImages() {
		return images;
	}

	public MailType getMailType() {
		return mailType;
	}

	public String getImgName() {
		return imgName;
	}

	public String getDescription() {
		return description;
	}

	public String getFilePath() {
		return filePath;
	}
}
