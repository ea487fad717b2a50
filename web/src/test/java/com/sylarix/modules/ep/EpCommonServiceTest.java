/*
 * Calls the EpCommonService bean directly rather than through HTTP. Covered are system parameters,
 * root and business paths, dictionaries and countries, department scope SQL for a user, the
 * message template, and the records kept under a group id. user() builds a TSUser holding only a
 * name and a department id, which the department methods here get by. getLoginUser and
 * getLoginUserRoles read the current request, so bindRequest() is called first. @After deletes
 * test records and parameters and the t_biz folder that getRootPath creates under the root path.
 */
package com.sylarix.modules.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.jeecgframework.web.system.pojo.base.TSDepart;
import org.jeecgframework.web.system.pojo.base.TSUser;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockHttpServletRequest;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.app.web.system.entity.sys.EpSysParameterEntity;
import com.sylarix.modules.ep.web.entity.EpPbJdEntity;
import com.sylarix.modules.ep.web.service.EpCommonService;

/** The EpCommonService calls other modules use, the message template, interpretation records. */
public class EpCommonServiceTest extends AbstractEpTest {
	/**
	 * The qualifier picks the service bean by the name epCommonService.
	 */
	@Autowired
	@Qualifier("epCommonService")
	private EpCommonService ep;

	@After
	public void clean() {
		jdbc.update("delete from ep_pb_jd where jd_groupid like 't\\_%'");
		jdbc.update("delete from ep_sys_parameter where paramkey like 't\\_%'");
		// getRootPath(path, true) creates the folder, so it is removed here.
		FileUtils.deleteQuietly(new File(PropertiesUtil.getValue("ep.config.rootPath"), "t_biz"));
	}

	private static TSUser user(String name, String departId) {
		TSDepart d = new TSDepart();
		d.setId(departId);
		TSUser u = new TSUser();
		u.setUserName(name);
		u.setCurrentDepart(d);
		return u;
	}

	/** Parameters and groups, sys config, root and business paths, dictionaries, countries, code by spelling. */
	@Test
	public void parametersPathsDictionaries() throws Exception {
		assertEquals("logo.png", ((EpSysParameterEntity) ep.getEpSysParameterMap("ep.config.ui").get("ep.config.ui.logo")).getValue());
		// The ep.config.ui group holds four parameters.
		assertEquals(4, ((List<?>) ep.getAllEpSysParameter().get("ep.config.ui")).size());
		assertEquals("1.0.0", ep.getVersion());
		// An unknown key gives back the default passed in.
		assertEquals("t_d", ep.getEpSysParameterValueByKey("t_none", "t_d"));
		assertTrue(ep.getSysConfig().containsKey("sysconfig-systemName"));

		String root = PropertiesUtil.getValue("ep.config.rootPath");
		assertEquals(root, ep.getRootPath());
		// true adds a trailing slash; a path has its outer slashes trimmed before being joined to
		// the root.
		assertEquals(root + "/", ep.getRootPath(true));
		assertEquals(root + "/t_biz/a", ep.getRootPath("/t_biz/a/"));
		assertEquals(root + "/t_biz/b/", ep.getRootPath("t_biz/b", true));
		// The call with true also created the folder.
		assertTrue(new File(root, "t_biz/b").isDirectory());
		// Backslashes become "/" and the result has exactly one slash at each join and at the end.
		assertEquals("/r/x/y/", ep.getBusinessPath("/r/", "\\x\\y"));

		assertEquals("[{id=1, text=男}, {id=2, text=女}]", ep.queryDic("sex").toString());
		// Passing "__100__" in the where text selects the children of code 100, as the result
		// shows.
		assertEquals("[{id=100001, text=男}, {id=100002, text=女}]", ep.queryDic("chdcode", "chdcname,chdename", "where fthcode=__100__ order by sort", "ep_sys_code").toString());
		// A where text carrying a union gives null instead of rows.
		assertNull(ep.queryDic("Value_", "Keys_", "where 1=1 union select 1,2"));
		// keys_ holds texts by language; the dictionary shows the "zh-cn" one, "t_男".
		jdbc.update("insert into ep_sys_parameter (paramkey, keys_, value_, parentkey, valide, sort) values ('t_dic1','{\"en\":\"t_Male\",\"zh-cn\":\"t_男\"}','t_1','t_dic',true,1)");
		assertEquals("[{id=t_1, text=t_男}]", ep.queryDic("t_dic").toString());
		assertEquals("[{id=CN, name=中国}, {id=JP, name=日本}]", ep.getCountrys("亚洲").toString());
		// An empty continent gives null, not an empty list.
		assertNull(ep.getCountrys(""));
		assertEquals("男", ep.getSysCodeValueByChdcSpell("nan"));
		// A spelling with a quote in it gives "" instead of a value.
		assertEquals("", ep.getSysCodeValueByChdcSpell("t_o'n"));
	}

	/** Department scope SQL for a user and the department lists; the login user's roles. */
	@Test
	public void departmentScopeAndRoles() throws Exception {
		TSUser admin = user("admin", "130053"), zhang = user("zhangsan", "130054");
		assertEquals(new TreeSet<String>(Arrays.asList("130053", "130054")), new TreeSet<String>(ep.getSelfAndAllChildCorpIdList("130053")));
		assertTrue(ep.getDeptSqlByLoginUser(admin).matches(" and cropId in \\( '13005[34]',  '13005[34]' \\) "));
		assertEquals(" and corpName in ( '综合部' ) ", ep.getDeptNameSqlByLoginUser(zhang));
		// admin gets no department limit at all, while the 130054 user is limited to that
		// department's name.
		assertEquals("", ep.getDepartmentSqlByLoginUser(admin));
		assertEquals(" and DEPARTMENT in ( '综合部' )", ep.getDepartmentSqlByLoginUser(zhang));
		// The second argument "1" gives only the department itself, "0" adds all its children.
		assertEquals(Arrays.asList("130053"), ep.getSelfAndAllChildCorpIdList("130053", "1"));
		assertEquals(Arrays.asList("130053", "130054"), ep.getSelfAndAllChildCorpIdList("130053", "0"));
		assertEquals(2, ep.getSelfAndChildCorpIdList("130053").size());
		assertEquals(new TreeSet<String>(Arrays.asList("A01", "A01A01")), new TreeSet<String>(ep.getChildCorpIdListByName("总部")));
		// A name with a quote gives an empty list, not an error.
		assertTrue(ep.getChildCorpIdListByName("t_o'n").isEmpty());
		assertEquals(new TreeSet<String>(Arrays.asList("总部", "综合部")), new TreeSet<String>(ep.getDepartList("130053")));
		assertEquals(Arrays.asList("130054"), ep.getDepartIdList("130054"));

		// getLoginUser reads the bound request's session, which belongs to the signed-in admin.
		bindRequest();
		assertEquals("admin", ep.getLoginUser().getUserName());
		assertEquals(Arrays.asList("admin"), ep.getLoginUserRoles());
	}

	/** The template's ${..} take the given values and the names of code 635's children. */
	@Test
	public void messageTemplate() {
		Map<String, String> v = new HashMap<String, String>();
		v.put("code", "accept");
		v.put("name", "张三");
		v.put("bizNo", "B1");
		// Each ${…} of the "accept" template takes the given name and business number; the second
		// argument is null here.
		assertEquals("【Sylarix】张三您好，您的业务B1已受理，如有疑问请致电400-000-0000。", ep.getMsgTemplate(v, null));
		v.put("code", "t_o'n");
		// A code with a quote gives "" instead of a template.
		assertEquals("", ep.getMsgTemplate(v, null));
	}

	/** Records saved under a group come back in time order, with the forwarded or remote address. */
	@Test
	public void interpretationRecords() throws Exception {
		MockHttpServletRequest r = new MockHttpServletRequest();
		// The forwarded address header is recorded in place of the remote address.
		r.addHeader("x-forwarded-for", "t_proxy");
		ep.saveEpPbJdInfo("t_g1", "i1", "c1", "n1", null, r);
		// Lets the two records in t_g1 get different times, so their order below is fixed.
		Thread.sleep(5);
		ep.saveEpPbJdInfo("t_g1", "i2", "c2", "n2", null, new MockHttpServletRequest());
		// With no request the address is stored as "", and a quote in the group id is accepted.
		ep.saveEpPbJdInfo("t_g'2", "i3", "c3", "n3", null, null);
		List<EpPbJdEntity> list = ep.getEpPbJdList("t_g1");
		assertEquals(2, list.size());
		assertEquals("c1", list.get(0).getJdContent());
		assertEquals("t_proxy", list.get(0).getJdIp());
		assertEquals(new MockHttpServletRequest().getRemoteAddr(), list.get(1).getJdIp());
		assertEquals("", ep.getEpPbJdList("t_g'2").get(0).getJdIp());
		// An empty group id gives null, not an empty list.
		assertNull(ep.getEpPbJdList(""));
	}
}
