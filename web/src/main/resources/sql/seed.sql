-- Seed rows the modules read (applied at every start after schema.sql; a row already present is left as it is).

-- system parameters: groups (keys) and their members (parentkey = the group's paramkey)
INSERT INTO ep_sys_parameter (paramkey, keys_, value_, parentkey, valide, sort) VALUES
	('ep_config', 'ep.config', 'EP平台配置', NULL, true, 1),
	('ep_config_version', 'ep.config.version', '1.0.0', 'ep_config', true, 1),
	('ep_config_gs_code', 'ep.config.generalSearch.defaultCode', 'personSearch', 'ep_config', true, 2),
	('ep_config_dept_first', 'ep.config.getDeptNameFirst', ' and parentDepartId is null ', 'ep_config', true, 3),
	('ep_config_dept_second', 'ep.config.getDeptNameSecond', ' and parentDepartId is not null ', 'ep_config', true, 4),
	('ep_config_dm_rootpath', 'ep.config.dm.rootPath', 'dm', 'ep_config', true, 5),
	('ep_config_dm_docpath', 'ep.config.dm.documentPath', 'template', 'ep_config', true, 6),
	('ep_config_dm_delfile', 'ep.config.dm.delFile', 'true', 'ep_config', true, 7),
	('ep_config_ui', 'ep.config.ui', '界面配置', NULL, true, 2),
	('ep_config_ui_logo', 'ep.config.ui.logo', 'logo.png', 'ep_config_ui', true, 1),
	('ep_config_ui_loginbg', 'ep.config.ui.loginbg', 'login-bg.jpg', 'ep_config_ui', true, 2),
	('ep_config_ui_portal', 'ep.config.ui.portal', 'portal', 'ep_config_ui', true, 3),
	('ep_config_ui_exitbtn', 'ep.config.ui.exitBtn', 'true', 'ep_config_ui', true, 4),
	('ep_config_org_default', 'ep.config.org.default', '机构树默认配置', NULL, true, 3),
	('ep_config_org_def_filter', 'ep.config.org.default.filter', 'true', 'ep_config_org_default', true, 1),
	('ep_config_org_def_nofilter', 'ep.config.org.default.noFilterRole', 'admin', 'ep_config_org_default', true, 2),
	('ep_config_tag', 'ep.config.tag', '标签配置', NULL, true, 4),
	('ep_config_tag_notin', 'ep.config.tag.choosePerson.notin', 'admin,test', 'ep_config_tag', true, 1),
	('api_auth', 'api.auth', 'API授权客户端', NULL, true, 5),
	('api_auth_0', 'api.auth.0', 'sylarixClient_k7Qm2Xz9', 'api_auth', true, 1),
	('sysconfig', 'sysconfig', '系统配置', NULL, true, 6),
	('sysconfig_systemname', 'sysconfig-systemName', 'Sylarix', 'sysconfig', true, 1),
	('sex', 'dic.sex', '性别', NULL, true, 7),
	('sex_1', '男', '1', 'sex', true, 1),
	('sex_2', '女', '2', 'sex', true, 2)
ON CONFLICT (paramkey) DO NOTHING;

-- code dictionary: root '000', its children, and code '635' (message template values: chdcname -> chdename)
INSERT INTO ep_sys_code (chdcode, fthcode, chdcname, chdename, chdsyscode, chdspell, codelevel, valide, sort, isleaf, isusing) VALUES
	('000', '0', '业务编码', 'Codes', NULL, NULL, 0, true, 0, '0', '1'),
	('100', '000', '性别', 'Sex', NULL, 'xingbie', 1, true, 1, '0', '1'),
	('100001', '100', '男', 'Male', '1', 'nan', 2, true, 1, '1', '1'),
	('100002', '100', '女', 'Female', '2', 'nv', 2, true, 2, '1', '1'),
	('635', '000', '消息模板参数', 'Message values', NULL, NULL, 1, true, 2, '0', '1'),
	('635001', '635', '系统名称', 'Sylarix', NULL, NULL, 2, true, 1, '1', '1'),
	('635002', '635', '客服电话', '400-000-0000', NULL, NULL, 2, true, 2, '1', '1'),
	('sysconfig', '000', '系统配置', 'System config', NULL, NULL, 1, true, 3, '0', '1'),
	('sysconfig-systemName', 'sysconfig', '系统名称', 'systemName', 'Sylarix', NULL, 2, true, 1, '1', '1')
ON CONFLICT (chdcode) DO NOTHING;

INSERT INTO ep_pb_msgtemplate (id, code, msgcontent) VALUES
	('msg_accept', 'accept', '【${系统名称}】${name}您好，您的业务${bizNo}已受理，如有疑问请致电${客服电话}。')
ON CONFLICT (id) DO NOTHING;

INSERT INTO ep_bi_country (id, name, continent, c_sort) VALUES
	('CN', '中国', '亚洲', 1),
	('JP', '日本', '亚洲', 2),
	('FR', '法国', '欧洲', 3),
	('DE', '德国', '欧洲', 4),
	('US', '美国', '北美洲', 5),
	('BR', '巴西', '南美洲', 6),
	('EG', '埃及', '非洲', 7),
	('AU', '澳大利亚', '大洋洲', 8)
ON CONFLICT (id) DO NOTHING;

-- departments: root '130053' and a child; users admin and zhangsan with their details, departments and roles
INSERT INTO t_s_depart (id, departname, description, parentdepartid, departcode, pids, usetype) VALUES
	('130053', '总部', '1', NULL, 'A01', '130053', '1'),
	('130054', '综合部', '2', '130053', 'A01A01', '130053,130054', '0')
ON CONFLICT (id) DO NOTHING;

INSERT INTO t_s_base_user (id, username, realname, departid) VALUES
	('user_admin', 'admin', '管理员', '130053'),
	('user_zhangsan', 'zhangsan', '张三', '130054')
ON CONFLICT (id) DO NOTHING;
INSERT INTO t_s_user (id, email, mobilephone) VALUES
	('user_admin', 'admin@localhost', '13800000000'),
	('user_zhangsan', 'zhangsan@localhost', '13800000001')
ON CONFLICT (id) DO NOTHING;
INSERT INTO t_s_user_org (id, user_id, org_id) VALUES
	('uo_admin', 'user_admin', '130053'),
	('uo_zhangsan', 'user_zhangsan', '130054')
ON CONFLICT (id) DO NOTHING;
INSERT INTO t_s_role (id, rolecode, rolename) VALUES
	('role_admin', 'admin', '管理员')
ON CONFLICT (id) DO NOTHING;
INSERT INTO t_s_role_user (id, roleid, userid) VALUES
	('ru_admin', 'role_admin', 'user_admin')
ON CONFLICT (id) DO NOTHING;

-- the two icons MoSyMenuController.updateURLAuth gives the menu entries it builds
INSERT INTO t_s_icon (id, iconname, iconpath, extend) VALUES
	('4028008144211408014421147cb20002', '文件夹', 'images/folder.png', 'folder'),
	('8a8ab0b246dc81120146dc8180dd001e', '小图标', 'images/small.png', 'small')
ON CONFLICT (id) DO NOTHING;

-- shared page operations (no menu entry) that genCommonOperation copies to a menu
INSERT INTO t_s_operation (id, operationname, operationcode, operationicon, status, functionid, iconid) VALUES
	('op_add', '新增', 'add', 'icon-add', 0, NULL, NULL),
	('op_edit', '编辑', 'edit', 'icon-edit', 0, NULL, NULL),
	('op_del', '删除', 'del', 'icon-remove', 0, NULL, NULL)
ON CONFLICT (id) DO NOTHING;

-- pinyin and tele code per character (a character with two readings has two rows)
INSERT INTO ep_bi_wordcode (id, wordcodeid, word, pinyin, telecode, orderno) VALUES
	('wc_1', 1, '张', 'zhang', '1728', 1),
	('wc_2', 2, '李', 'li', '2621', 2),
	('wc_3', 3, '王', 'wang', '3769', 3),
	('wc_4', 4, '伟', 'wei', '0251', 4),
	('wc_5', 5, '明', 'ming', '2494', 5),
	('wc_6', 6, '华', 'hua', '5478', 6),
	('wc_7', 7, '单', 'shan', '0830', 7),
	('wc_8', 8, '单', 'dan', '0830', 8),
	('wc_9', 9, '曾', 'zeng', '2582', 9),
	('wc_10', 10, '曾', 'ceng', '2582', 10)
ON CONFLICT (id) DO NOTHING;

-- general search template (GeneralSearchUtil.init): people with the continent of their birth place;
-- columns are read through their aliases (p.name -> p_name), total sums an alias, js defines my_* input types
INSERT INTO mo_sys_template (id, te_code, te_name, te_content, te_businesstype, te_type, create_date) VALUES
	('tpl_person_search', 'personSearch', '人员查询', '<search>
	<condition column="p.name" type="text" maxlength="100">姓名</condition>
	<condition column="p.sex" type="select" value="[{&quot;value&quot;:&quot;男&quot;,&quot;text&quot;:&quot;男&quot;},{&quot;value&quot;:&quot;女&quot;,&quot;text&quot;:&quot;女&quot;}]">性别</condition>
	<table name="ep_bi_person p" text="人员信息">
		<condition column="p.personid" type="text" maxlength="50">人员编号</condition>
		<condition column="p.name" type="text" maxlength="100">姓名</condition>
		<condition column="p.pinyin" type="text" maxlength="200">拼音</condition>
		<condition column="p.sex" type="select" value="[{&quot;value&quot;:&quot;男&quot;,&quot;text&quot;:&quot;男&quot;},{&quot;value&quot;:&quot;女&quot;,&quot;text&quot;:&quot;女&quot;}]">性别</condition>
		<condition column="p.birthday" type="date">出生日期</condition>
		<condition column="p.birthplace" type="text" maxlength="100">出生地</condition>
		<condition column="p.idcard" type="my_idcard" maxlength="18">身份证号</condition>
		<condition column="p.department" type="text" maxlength="100">部门</condition>
	</table>
	<table name="ep_bi_country c" text="出生地所在洲" foreignkey="p.birthplace" linkcolumn="c.name">
		<condition column="c.continent" type="text" maxlength="50">洲</condition>
		<condition column="c.c_sort" type="numberspinner" maxlength="3">国家序号</condition>
	</table>
	<total>c_c_sort</total>
	<js>function my_idcard(id){ $("#" + id).attr("maxlength", 18); }</js>
</search>', 'generalSearch', NULL, now())
ON CONFLICT (id) DO NOTHING;
