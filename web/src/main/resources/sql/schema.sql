-- Schema of the program's PostgreSQL database (applied at every start; harmless to rerun).
-- Columns follow the entities' mappings (unquoted names, folded to lower case) and the modules' SQL.

-- system parameters (EpSysParameterEntity); group members point at their group's paramkey
CREATE TABLE IF NOT EXISTS ep_sys_parameter (
	paramkey varchar(64) PRIMARY KEY,
	keys_ varchar(255),
	value_ varchar(2000),
	parentkey varchar(64),
	valide boolean,
	sort integer
);

-- code dictionary tree (EpSysCodeEntity)
CREATE TABLE IF NOT EXISTS ep_sys_code (
	chdcode varchar(50) PRIMARY KEY,
	fthcode varchar(50) NOT NULL,
	chdcname varchar(50),
	chdename varchar(50),
	chdsyscode varchar(255),
	chdspell varchar(50),
	chdshortcname varchar(50),
	chdshortename varchar(50),
	codelevel bigint,
	valide boolean,
	sort bigint,
	belongsource varchar(255),
	isleaf varchar(255),
	isusing varchar(255),
	type varchar(255)
);

-- sequence rules (EpSysSeqEntity)
CREATE TABLE IF NOT EXISTS ep_sys_seq (
	id varchar(32) PRIMARY KEY,
	name_en varchar(100),
	name varchar(200),
	type integer,
	content integer NOT NULL DEFAULT 0,
	acflag varchar(10),
	acnum integer,
	prefix varchar(200),
	suffix varchar(200),
	business_type varchar(100),
	update_time timestamp
);

-- countries (EpCacheService.getCountrys*)
CREATE TABLE IF NOT EXISTS ep_bi_country (
	id varchar(32) PRIMARY KEY,
	name varchar(100),
	continent varchar(50),
	c_sort integer
);

-- people (EpBiPersonEntity)
CREATE TABLE IF NOT EXISTS ep_bi_person (
	id varchar(32) PRIMARY KEY,
	personid varchar(50),
	name varchar(100),
	pinyin varchar(200),
	sex varchar(10),
	birthday date,
	birthplace varchar(100),
	idcard varchar(50),
	nation varchar(50),
	department varchar(100)
);

-- pinyin and tele code of single characters (EpBiWordCodeEntity)
CREATE TABLE IF NOT EXISTS ep_bi_wordcode (
	id varchar(32) PRIMARY KEY,
	wordcodeid bigint,
	word varchar(20),
	pinyin varchar(50),
	telecode varchar(50),
	orderno bigint
);

-- document templates (EpBiDocumentManageEntity, EpBiDocumentManageDataRegionEntity)
CREATE TABLE IF NOT EXISTS ep_bi_documentmanage (
	id varchar(32) PRIMARY KEY,
	name varchar(100),
	documentname varchar(200),
	documentpath varchar(200),
	documenttype varchar(50),
	workmode varchar(50),
	dm_businesstype varchar(100),
	dm_sort integer,
	dm_type varchar(10),
	dm_userid varchar(32),
	dm_orgid varchar(32),
	createtime timestamp
);
CREATE TABLE IF NOT EXISTS ep_bi_documentmanagedataregion (
	id varchar(32) PRIMARY KEY,
	documentid varchar(32),
	namekey varchar(255),
	namevalue varchar(255)
);

-- saved searches and output columns (EpBiSearchEntity)
CREATE TABLE IF NOT EXISTS ep_bi_search (
	id varchar(32) PRIMARY KEY,
	se_searchname varchar(100),
	se_searchwhere text,
	se_output text,
	se_type varchar(50),
	se_userid varchar(32),
	se_status varchar(10)
);

-- interpretation records (EpPbJdEntity)
CREATE TABLE IF NOT EXISTS ep_pb_jd (
	id varchar(32) PRIMARY KEY,
	jd_groupid varchar(32),
	jd_item varchar(32),
	jd_content varchar(200),
	jd_date timestamp,
	operator varchar(100),
	jd_note varchar(200),
	jd_ip varchar(30),
	jdlevel integer
);

-- message templates (EpCommonService.getMsgTemplate): ${name} placeholders
CREATE TABLE IF NOT EXISTS ep_pb_msgtemplate (
	id varchar(32) PRIMARY KEY,
	code varchar(50),
	msgcontent varchar(2000)
);

-- templates (MoSysTemplateEntity); te_businesstype 'generalSearch' holds the general search XML
CREATE TABLE IF NOT EXISTS mo_sys_template (
	id varchar(32) PRIMARY KEY,
	te_code varchar(50),
	te_name varchar(100),
	te_content text,
	te_businesstype varchar(50),
	te_type varchar(50),
	create_date timestamp
);

-- departments (TSDepart); pids, usetype and filter_ are read by the ep module's SQL
CREATE TABLE IF NOT EXISTS t_s_depart (
	id varchar(32) PRIMARY KEY,
	departname varchar(100),
	description varchar(500),
	parentdepartid varchar(32),
	departcode varchar(64),
	pids varchar(500),
	usetype varchar(10),
	filter_ varchar(10)
);

-- users (TSUser) and their details, departments and roles
CREATE TABLE IF NOT EXISTS t_s_base_user (
	id varchar(32) PRIMARY KEY,
	username varchar(50),
	realname varchar(50),
	departid varchar(32)
);
CREATE TABLE IF NOT EXISTS t_s_user (
	id varchar(32) PRIMARY KEY,
	email varchar(50),
	mobilephone varchar(30)
);
CREATE TABLE IF NOT EXISTS t_s_user_org (
	id varchar(32) PRIMARY KEY,
	user_id varchar(32),
	org_id varchar(32)
);
CREATE TABLE IF NOT EXISTS t_s_role (
	id varchar(32) PRIMARY KEY,
	rolecode varchar(50),
	rolename varchar(100)
);
CREATE TABLE IF NOT EXISTS t_s_role_user (
	id varchar(32) PRIMARY KEY,
	roleid varchar(32),
	userid varchar(32)
);

-- menu entries, icons and page operations (TSFunction, TSIcon, TSOperation)
CREATE TABLE IF NOT EXISTS t_s_icon (
	id varchar(32) PRIMARY KEY,
	iconname varchar(100),
	iconpath varchar(300),
	extend varchar(255)
);
CREATE TABLE IF NOT EXISTS t_s_function (
	id varchar(32) PRIMARY KEY,
	functionname varchar(100),
	functionurl varchar(100),
	functionlevel smallint,
	functionorder varchar(255),
	functiontype smallint,
	parentfunctionid varchar(32),
	iconid varchar(32),
	desk_iconid varchar(32)
);
CREATE TABLE IF NOT EXISTS t_s_operation (
	id varchar(32) PRIMARY KEY,
	operationname varchar(50),
	operationcode varchar(50),
	operationicon varchar(100),
	status smallint,
	functionid varchar(32),
	iconid varchar(32)
);

-- operation log (SystemService.addLog)
CREATE TABLE IF NOT EXISTS t_s_log (
	id varchar(32) PRIMARY KEY,
	logcontent text,
	operatetype smallint,
	loglevel smallint,
	operatetime timestamp,
	userid varchar(32)
);
