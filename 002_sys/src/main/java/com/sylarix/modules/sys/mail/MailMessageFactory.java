/*
 * Builds one outgoing email with Apache Commons Email and sends it. The constructor picks
 * SimpleEmail, MultiPartEmail or HtmlEmail from the SendMailType and applies server, port, login
 * and charset defaults from EmailEntity. The fluent setters either change that Email directly
 * (server, SSL, port, login, Cc, Bcc) or record sender, recipients, text, HTML and attachments in
 * a SendMessage. send() copies the recorded content into the Email, attaches files, embeds images,
 * swaps image placeholders in the HTML for content ids, and then sends. FILE entries need a FILE
 * or HTML factory, and IMG or URL entries need an HTML factory, because send() casts to those
 * classes.
 */
package com.sylarix.modules.sys.mail;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.mail.internet.MimeUtility;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;
import org.apache.log4j.Logger;

/**
 * 
 * 发送邮件工厂<br>
 * 
 * 1. TEXT 普通邮件<br> 
 * 2. FILE 带附件的邮件<br>
 * 3. HTML html格式的邮件<br>
 * 
 */
public class MailMessageFactory{

	/**
	 * logger
	 */
	private final Logger log = Logger.getLogger(MailMessageFactory.class);
	
	/**
	 * email
	 */
	private Email email;
	
	/**
	 * 邮件发送类型，三种
	 */
	private SendMailType sendMailType;
	
	/**
	 * SendMessage
	 */
	private SendMessage sendMessage;
	
	/**
	 * 邮件编码
	 */
	private static final String ENCODING = EmailEntity.EMAIL_ENCODING;
	
	/**
	 * Delegates with TEXT, so the no-argument form builds a plain-text SimpleEmail.
	 */
	public MailMessageFactory(){
		this(SendMailType.TEXT);
	}
	
	/**
	 * 创建不同邮件消息类型－构造函数
	 * @param sendMailType
	 */
	public MailMessageFactory(SendMailType sendMailType){
		this.sendMailType = sendMailType;
		this.sendMessage = new SendMessage();
		// Switching on a null type throws NullPointerException, so a type is required.
		switch (this.sendMailType) {
		case TEXT:
			email = new SimpleEmail();
			break;
		case FILE:
			email = new MultiPartEmail();
			break;
		case HTML:
			email = new HtmlEmail();
			break;
		}
		/* 初始化设置 */
		email.setHostName(EmailEntity.EMAIL_HOST);
		// The configured port must be numeric, or Integer.parseInt throws NumberFormatException
		// before the object is usable.
		email.setSmtpPort(Integer.parseInt(EmailEntity.EMAIL_PORT));
		email.setAuthentication(EmailEntity.EMAIL_USERNAME, EmailEntity.EMAIL_PASSWORD);
		email.setCharset(ENCODING);
	}
	
	/**
	 * 设置邮件服务器权限
	 * @param ssl
	 * @return
	 */
	public MailMessageFactory setSSL(boolean ssl){
		email.setSSL(ssl);
		return this;
	}
	
	/**
	 * 设置邮件域名
	 * @param host
	 * @return
	 */
	public MailMessageFactory setHostName(String host){
		email.setHostName(host);
		return this;
	}
	
	/**
	 * 重新设置邮箱端口号
	 * @param port
	 * @return
	 */
	public MailMessageFactory setPort(String port){
		// The branch reads the SSL flag at call time, so setSSL must come before setPort. For
		// example, setSSL(true).setPort("465") sets the SSL port as a string, while without SSL
		// the same value is parsed into the plain SMTP port.
		if(email.isSSL()){
			email.setSslSmtpPort(port);
		}else{
			email.setSmtpPort(Integer.parseInt(port));
		}
		return this;
	}
	
	/**
	 * 重新设置登陆用户名密码
	 * @param username
	 * @param password
	 * @return
	 */
	public MailMessageFactory setAuthentication(String username, String password){
		email.setAuthentication(username, password);
		return this;
	}
	
	/**
	 * 设置邮件发送者邮箱
	 * @param form
	 * @return
	 */
	public MailMessageFactory setForm(String form){
		sendMessage.setForm(form);
		return this;
	}
	
	/**
	 * 设置邮件接收者邮箱
	 * @param to
	 * @return
	 */
	public MailMessageFactory setTo(String to){
		sendMessage.setTo(to);
		return this;
	}
	
	/**
	 * 设置邮件主题
	 * @param subject
	 * @return
	 */
	public MailMessageFactory setSubject(String subject){
		sendMessage.setSubject(subject);
		return this;
	}
	
	/**
	 * 设置邮件内容文本
	 * @param text
	 * @return
	 */
	public MailMessageFactory setText(String text){
		sendMessage.addText(text);
		return this;
	}
	
	/**
	 * 设置html邮件内容
	 * @param htmlText
	 * @return
	 */
	public MailMessageFactory setHtmlText(String htmlText){
		sendMessage.addHtmlText(htmlText);
		return this;
	}
	
	/**
	 * CID setting
	 * @param citName
	 * @return
	 */
	public MailMessageFactory setCitName(String citName){
		sendMessage.setCitName(citName);
		return this;
	}
	
	/**
	 * 添加邮件附件－添加本地邮件附件
	 * @param attachMentName
	 * @param description
	 * @param filePath
	 * @return
	 */
	public MailMessageFactory addEmailAttachment(String attachMentName, String description,String filePath){
		try {
			// The name is MIME-encoded so non-ASCII file names survive in headers. If encoding
			// fails, the trace is printed and addFile is never reached, so the attachment is
			// silently dropped.
			sendMessage.addFile(MailType.FILE, MimeUtility.encodeWord(attachMentName), description, null,filePath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	/**
	 * 根据本地图片地址，创建邮件中图片
	 * @param attachMentName
	 * @param description
	 * @param citName
	 * @param filePath
	 * @return
	 */
	public MailMessageFactory addEmailHtmlImgAttachment(String attachMentName, String description,String citName,String filePath){
		try {
			// citName is the placeholder text in the HTML body that send() later replaces with the
			// content id of the embedded local file.
			sendMessage.addFile(MailType.IMG, MimeUtility.encodeWord(attachMentName), description, citName, filePath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	/**
	 * 根据网络图片地址，创建邮件中图片
	 * @param attachMentName
	 * @param description
	 * @param citName
	 * @param url
	 * @return
	 */
	public MailMessageFactory addEmailHtmlImgUrl(String attachMentName, String description,String citName,String url){
		try {
			// Stores the URL string in the file-path slot, and send() turns it into a URL object
			// only when sending.
			sendMessage.addFile(MailType.URL, MimeUtility.encodeWord(attachMentName), description, citName, url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	/**
	 * 抄送
	 * @param cc
	 * @return
	 */
	public MailMessageFactory addCc(String cc){
		return addCc(cc, null);
	}
	
	/**
	 * 抄送
	 * @param cc
	 * @param name
	 * @return
	 */
	public MailMessageFactory addCc(String cc, String name){
		try {
			// Commons Email reports a bad address as a checked EmailException, which is rethrown
			// as an unchecked IllegalArgumentException so the chain can continue.
			this.email.addCc(cc, name);
		} catch (EmailException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return this;
	}
	
	/**
	 * 暗抄
	 * @param bcc
	 * @return
	 */
	public MailMessageFactory addBcc(String bcc){
		return addBcc(bcc, null);
	}
	
	/**
	 * 暗抄
	 * @param bcc
	 * @param name
	 * @return
	 */
	public MailMessageFactory addBcc(String bcc, String name){
		try {
			this.email.addBcc(bcc, name);
		} catch (EmailException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return this;
	}
	
	
	/**
	 * 执行邮件发送操作
	 */
	public void send(){
		try{
			/* 邮件发送人邮箱设置 */
			this.email.setFrom(StringUtils.defaultIfEmpty(sendMessage.getForm(), EmailEntity.EMAIL_FROM));
			
			/* 邮件接收人－可以群发 */
			String[] toArr = StringUtils.defaultIfEmpty(sendMessage.getTo(), EmailEntity.EMAIL_TO).split(",");
			// Recipients are a comma-separated list, and an empty value falls back to EMAIL_TO.
			// For example, "a@x,b@y" results in two addTo calls.
			for(int i = 0; i < toArr.length; i++){
				this.email.addTo(toArr[i]);
			}
			
			/* 邮件标题设置 */
			this.email.setSubject(sendMessage.getSubject());
			String text = sendMessage.getEmailText();
			// The plain body is set only when text exists, so an HTML-only message gets no text
			// part from this step.
			if(text != null && !"".equals(text)){
				/* 邮件普通文本设置 */
				this.email.setMsg(text);
			}
			String html = sendMessage.getEmailHtmlText();
			List<SendMessage> lists = sendMessage.getImages();
			EmailAttachment attachment = null;
			String filePath = null, imgName = null;
			// Each recorded entry is handled by its MailType: FILE becomes an attachment, IMG is
			// embedded from disk, and URL is embedded from the network.
			for(SendMessage entity : lists){
				filePath = entity.getFilePath();
				String citName = entity.getCitName();
				imgName = entity.getImgName();
				if(entity.getMailType() == MailType.FILE){
					attachment = new EmailAttachment();
					attachment.setPath(filePath);
					attachment.setDisposition(EmailAttachment.ATTACHMENT);
					attachment.setDescription(entity.getDescription());
					attachment.setName(entity.getImgName());
					((MultiPartEmail) this.email).attach(attachment);
				}else if(entity.getMailType() == MailType.IMG){
					File file = new File(filePath);
					imgName = entity.getImgName();
					// embed returns a generated content id. Every occurrence of the placeholder in
					// the HTML is replaced with it, so the body refers to the embedded part.
					String cid = ((HtmlEmail) this.email).embed(file, MimeUtility.encodeText(imgName));
					/* html文本替换 */
					html = html.replace(citName, cid);
				}else if(entity.getMailType() == MailType.URL){
					// A malformed address raises MalformedURLException, which the catch below
					// turns into IllegalStateException.
					URL url = new URL(filePath);
					imgName = entity.getImgName();
					String cid = ((HtmlEmail) this.email).embed(url, MimeUtility.encodeText(imgName));
					/* html文件替换 */
					html = html.replace(citName, cid);
				}
			}
			
			// The HTML body is applied only for the HTML type. A FILE factory keeps any recorded
			// HTML unused.
			if(this.sendMailType != SendMailType.TEXT && html != null && !"".equals(html)){
				if(this.sendMailType == SendMailType.HTML){
					((HtmlEmail) this.email).setHtmlMsg(html);
				}
			}
			
			/* send */
			long startTime = System.currentTimeMillis();
			// The send is timed, and the elapsed milliseconds are logged at debug level together
			// with the subject.
			this.email.send();
			long endTime = System.currentTimeMillis();
			log.debug(sendMailType + "成功,主题[" + this.email.getSubject() + "],耗费时间: " + (endTime - startTime) + "毫秒!");
		}catch(MalformedURLException e){
			// Each checked failure is wrapped in an IllegalStateException whose message is
			// prefixed with the mail type, so callers need no checked-exception handling.
			throw new IllegalStateException(sendMailType + "失败：" + e.getMessage(), e);
		}catch(UnsupportedEncodingException e){
			throw new IllegalStateException(sendMailType + "失败：" + e.getMessage(), e);
		}catch(EmailException e){
			throw new IllegalStateException(sendMailType + "失败：" + e.getMessage(), e);
		}
	}
	
}
