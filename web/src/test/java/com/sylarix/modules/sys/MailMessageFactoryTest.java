/*
 * Sends mail with MailMessageFactory to a GreenMail SMTP server bound to EmailEntity's host and
 * port, then reads back what arrived. The tests cover plain text, a file attachment, HTML with
 * inline images from a local file and from a short-lived loopback HTTP server, and cc and bcc.
 * leaves() flattens each received multipart tree so a test can check every part's content, name
 * and bytes.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sylarix.modules.sys.mail.EmailEntity;
import com.sylarix.modules.sys.mail.MailMessageFactory;
import com.sylarix.modules.sys.mail.SendMailType;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MailMessageFactory sends through an in-process SMTP server on mail.properties' host and port. */
public class MailMessageFactoryTest {
	/**
	 * Two different byte contents: PNG is written to the local file and WEB_PNG is served over
	 * HTTP, so each embedded image can be told apart by its bytes.
	 */
	static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 }, WEB_PNG = { (byte) 0x89, 'P', 'N', 'G', 9, 8 };

	@Rule
	public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(Integer.parseInt(EmailEntity.EMAIL_PORT), EmailEntity.EMAIL_HOST, "smtp"));
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File local;

	@Before
	public void setUp() throws Exception {
		// Registers the sender account with the configured username and password so the factory's
		// SMTP login succeeds.
		smtp.setUser(EmailEntity.EMAIL_FROM, EmailEntity.EMAIL_USERNAME, EmailEntity.EMAIL_PASSWORD);
		local = tmp.newFile("t_附件.png");
		FileUtils.writeByteArrayToFile(local, PNG);
	}

	/**
	 * Walks depth-first, so leaves come in part order; a text mail with one attachment gives the
	 * text, then the attachment.
	 */
	static List<Part> leaves(Part p, List<Part> out) throws Exception {
		if (p.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				leaves(mp.getBodyPart(i), out);
			}
		} else {
			out.add(p);
		}
		return out;
	}

	/**
	 * Fails unless exactly one message arrived.
	 */
	MimeMessage only() {
		MimeMessage[] m = smtp.getReceivedMessages();
		assertEquals(1, m.length);
		return m[0];
	}

	@Test
	public void textMailGoesFromTheDefaultSender() throws Exception {
		// No sender is set, so the mail must come from EMAIL_FROM.
		new MailMessageFactory().setTo("t_to@localhost").setSubject("t_主题").setText("t_正文").send();
		MimeMessage m = only();
		assertEquals("t_主题", m.getSubject());
		assertEquals(new InternetAddress(EmailEntity.EMAIL_FROM), m.getFrom()[0]);
		assertEquals("t_正文", String.valueOf(m.getContent()).trim());
	}

	@Test(expected = IllegalStateException.class)
	public void aMailThatCannotGoFails() {
		// The address has no "@", and the failure to send surfaces as IllegalStateException.
		new MailMessageFactory().setTo("t_to at localhost").setSubject("t_x").setText("t_x").send();
	}

	@Test
	public void attachmentKeepsItsNameAndBytes() throws Exception {
		new MailMessageFactory(SendMailType.FILE).setForm("t_from@localhost").setTo("t_to@localhost").setSubject("t_file").setText("t_see")
				.addEmailAttachment("t_附件.png", "t_desc", local.getPath()).send();
		List<Part> parts = leaves(only(), new ArrayList<Part>());
		assertEquals(2, parts.size());
		assertEquals("t_see", String.valueOf(parts.get(0).getContent()).trim());
		assertEquals(Part.ATTACHMENT, parts.get(1).getDisposition());
		// A non-ASCII file name travels MIME-encoded, hence decodeText.
		assertEquals("t_附件.png", MimeUtility.decodeText(parts.get(1).getFileName()));
		assertArrayEquals(PNG, IOUtils.toByteArray(parts.get(1).getInputStream()));
	}

	@Test
	public void htmlMailEmbedsLocalAndUrlImagesUnderTheirContentIds() throws Exception {
		// Port 0 lets the system pick a free loopback port. The server is stopped in finally even
		// if send throws.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/t_web.png", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.getResponseHeaders().add("Content-Type", "image/png");
				ex.sendResponseHeaders(200, WEB_PNG.length);
				ex.getResponseBody().write(WEB_PNG);
				ex.close();
			}
		});
		http.start();
		try {
			String url = "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/t_web.png";
			new MailMessageFactory(SendMailType.HTML).setTo("t_to@localhost").setSubject("t_html")
					.setHtmlText("<p><img src=\"cid:T_LOCAL\"/><img src=\"cid:T_WEB\"/></p>")
					.addEmailHtmlImgAttachment("t_logo.png", "t_logo", "T_LOCAL", local.getPath())
					.addEmailHtmlImgUrl("t_web.png", "t_web", "T_WEB", url).send();
		} finally {
			http.stop(0);
		}
		List<Part> parts = leaves(only(), new ArrayList<Part>());
		String html = null;
		List<byte[]> images = new ArrayList<byte[]>();
		// The HTML part is found in its own pass, so every image check below can see it whatever
		// the part order.
		for (Part p : parts) {
			if (p.isMimeType("text/html")) {
				html = (String) p.getContent();
			}
		}
		for (Part p : parts) {
			if (p.isMimeType("image/*")) {
				// Content-ID values arrive in angle brackets, which the html's cid: references do
				// not use.
				String cid = p.getHeader("Content-ID")[0].replaceAll("[<>]", "");
				assertTrue(html, html.contains("cid:" + cid + "\""));
				images.add(IOUtils.toByteArray(p.getInputStream()));
			}
		}
		assertEquals(2, images.size());
		assertArrayEquals(PNG, images.get(0));
		assertArrayEquals(WEB_PNG, images.get(1));
		// The ids given to the factory are not in the sent html; the images are found under the
		// Content-IDs that the html does reference.
		assertTrue(!html.contains("T_LOCAL") && !html.contains("T_WEB"));
	}

	@Test
	public void ccAndBccReceiveTheMailBccUnseen() throws Exception {
		new MailMessageFactory().setTo("t_to@localhost,t_to2@localhost").addCc("t_cc@localhost").addBcc("t_bcc@localhost", "t_Bcc").setSubject("t_cc")
				.setText("t_x").send();
		// GreenMail keeps one received copy per recipient, so the four addresses give four
		// messages, and each inbox holds one.
		assertEquals(4, smtp.getReceivedMessages().length);
		for (String who : new String[] { "t_to@localhost", "t_to2@localhost", "t_cc@localhost", "t_bcc@localhost" }) {
			assertEquals(who, 1, smtp.getManagers().getImapHostManager().getInbox(smtp.getManagers().getUserManager().getUserByEmail(who)).getMessageCount());
		}
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals(2, m.getRecipients(RecipientType.TO).length);
		assertEquals(new InternetAddress("t_cc@localhost"), m.getRecipients(RecipientType.CC)[0]);
		// The bcc address got its copy, yet no Bcc header was sent.
		assertNull(m.getHeader("Bcc"));
	}
}
