/*
 * Stores files through FileUploadUtil in its doc folder, one at a time and from multipart
 * requests, downloads one under two browsers' header rules, and checks which names, sizes and
 * paths are refused. Every stored path goes into saved, and tearDown deletes those files after
 * each test.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.util.FileUploadUtil;
import com.sylarix.modules.sys.util.FileUploadUtil.FileUpLoadException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

/** FileUploadUtil under upload.rootPath of sysConfig.properties. */
public class FileUploadUtilTest {
	static final byte[] DATA = "t_data".getBytes();
	/**
	 * Filled by upload() and by the multipart callback; tearDown deletes each path.
	 */
	final List<String> saved = new ArrayList<String>();

	static MockMultipartFile file(String name, byte[] data) {
		return new MockMultipartFile("file", name, "application/octet-stream", data);
	}

	/**
	 * Stores under the given name, or under a generated one when as is null, and remembers the
	 * path.
	 */
	String upload(String name, byte[] data, String as) throws Exception {
		String path = FileUploadUtil.upload(file(name, data), FileUploadUtil.FilePath_doc, as);
		saved.add(path);
		return path;
	}

	@After
	public void tearDown() {
		for (String p : saved) {
			FileUtils.deleteQuietly(new File(FileUploadUtil.getFilepath(p)));
		}
	}

	@Test
	public void singleAndMultipleUploadThenDownload() throws Exception {
		// The given name replaces the file's own, and the extension comes back in lower case.
		assertEquals("doc/t_up1.txt", upload("a.TXT", DATA, "t_up1"));
		String dated = upload("t_报告.pdf", DATA, null);
		// Without a name, the path gets a folder of eight digits and a prefix of six digits and
		// six word characters before the original name.
		assertTrue(dated, dated.matches("doc/\\d{8}/\\d{6}\\w{6}\\.t_报告\\.pdf"));
		assertArrayEquals(DATA, FileUtils.readFileToByteArray(new File(PropertiesUtil.getValue("upload.rootPath") + "/" + dated)));

		MockMultipartHttpServletRequest req = new MockMultipartHttpServletRequest();
		req.addFile(file("t_m1.png", DATA));
		req.addFile(file("t_m2.jpg", DATA));
		req.addFile(file("t_bad.exe", DATA));
		// The callback receives each stored path. The two accepted images bring saved to four,
		// while t_bad.exe appears only in the error message.
		FileUploadUtil.DoSomething keep = saved::add;
		String msg = FileUploadUtil.upload(req, FileUploadUtil.FilePath_doc, keep);
		assertEquals("错误：\nt_bad.exe文件验证失败\n", msg);
		assertEquals(4, saved.size());
		assertTrue(new File(FileUploadUtil.getFilepath(saved.get(3))).isFile());
		req = new MockMultipartHttpServletRequest();
		req.addFile(file("t_m3.png", DATA));
		assertEquals("上传成功", FileUploadUtil.upload(req, FileUploadUtil.FilePath_doc, keep));
		assertEquals(5, saved.size());

		MockHttpServletResponse resp = download("Chrome", dated, null);
		// Chrome gets the stored name URL-encoded as UTF-8. Firefox gets a MIME encoded-word, and
		// a given name replaces the stored one while the extension stays.
		assertEquals("attachment;fileName=t_%E6%8A%A5%E5%91%8A.pdf", resp.getHeader("Content-Disposition"));
		assertArrayEquals(DATA, resp.getContentAsByteArray());
		assertEquals("attachment;fileName==?UTF-8?B?" + Base64.getEncoder().encodeToString("t_年报.pdf".getBytes("UTF-8")) + "?=",
				download("Firefox", dated, "t_年报").getHeader("Content-Disposition"));
	}

	static MockHttpServletResponse download(String agent, String path, String name) throws IOException {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addHeader("User-Agent", agent);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		FileUploadUtil.download(req, resp, path, false, name);
		return resp;
	}

	/** Extensions outside upload's list (also parts of listed ones), empty and oversized files, paths out of the root. */
	@Test
	public void uploadRejectsTypeSizeAndPath() throws Exception {
		long max = Long.parseLong(PropertiesUtil.getValue("upLoadMaxSize"));
		// Each pair is a file name and a byte count, and every one must throw FileUpLoadException.
		String[][] bad = { { "t_a.exe", "1" }, { "t_a.oc", "1" }, { "t_a.ls", "1" }, { "t_a", "1" }, { "t_a.txt", "0" },
				{ "t_a.txt", String.valueOf(max + 1) } };
		for (String[] b : bad) {
			try {
				upload(b[0], new byte[Integer.parseInt(b[1])], "t_bad");
				fail(b[0] + " " + b[1]);
			} catch (FileUpLoadException e) {
			}
		}
		// Exactly upLoadMaxSize bytes is still accepted.
		assertEquals("doc/t_max.txt", upload("t_a.txt", new byte[(int) max], "t_max"));
		try {
			// A name that climbs out of the doc folder is refused.
			upload("t_a.txt", DATA, "../../t_out");
			fail("path");
		} catch (FileUpLoadException e) {
		}
	}

	@Test(expected = IOException.class)
	public void downloadRefusesPathsOutOfTheRoot() throws Exception {
		download("Chrome", "../../../etc/hostname", null);
	}
}
