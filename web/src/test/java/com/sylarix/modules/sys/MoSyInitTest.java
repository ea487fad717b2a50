/*
 * Runs the module's start-up hook against a temporary site root and checks the pages it puts down.
 * The override page is written before the hook runs, so the overlay step finds it and replaces the
 * copied page of the same name. The system path points at the temporary root only for the length
 * of the test.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;

import com.sylarix.modules.sys.core.MoSyInit;
import com.sylarix.test.AbstractWebTest;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jeecgframework.core.util.ResourceUtil;
import org.junit.After;
import org.junit.Test;

/** The module start copies its 15 pages under webpage/ and lays modules_override/sys over them. */
public class MoSyInitTest {
	private final File root = new File(FileUtils.getTempDirectory(), "t_mosyinit");

	@After
	public void cleanUp() {
		// Puts the shared system path back so that later tests find pages under the real web root
		// again.
		ResourceUtil.setSysPath(AbstractWebTest.WEB_ROOT);
		FileUtils.deleteQuietly(root);
	}

	@Test
	public void copiesPagesAndAppliesOverride() throws Exception {
		File override = new File(root, "webpage/com/sylarix/modules_override/sys/web/moSySeq-add.jsp");
		FileUtils.writeStringToFile(override, "override", StandardCharsets.UTF_8);
		ResourceUtil.setSysPath(root.getPath());
		new MoSyInit().afterPropertiesSet();
		File web = new File(root, "webpage/com/sylarix/modules/sys/web");
		assertEquals(15, web.list().length);
		assertEquals("override", FileUtils.readFileToString(new File(web, "moSySeq-add.jsp"), StandardCharsets.UTF_8));
		assertEquals(IOUtils.toString(getClass().getResource("/com/sylarix/modules/sys/resources/web/moSyMenu-index.jsp"), StandardCharsets.UTF_8),
				FileUtils.readFileToString(new File(web, "moSyMenu-index.jsp"), StandardCharsets.UTF_8));
	}
}
