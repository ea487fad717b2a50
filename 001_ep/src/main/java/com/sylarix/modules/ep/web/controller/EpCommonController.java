/*
 * Spring MVC controller base that turns code-dictionary and department records into id/text option
 * lists for select widgets, and gives subclasses shared helpers: Gson JSON output, streaming a
 * disk file as an attachment, disk-path lookups delegated to EpCommonService, and view-name
 * building. Queries go through epCommonService or the inherited appCommonService, and several of
 * them take their conditions from system parameters. view() prepends a fixed package prefix and
 * stores the result on the request as "viewPath", and each page method here returns its view name
 * through it.
 */
package com.sylarix.modules.ep.web.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylarix.app.common.controller.AppBaseController;
import com.sylarix.app.util.SqlUtil;
import com.sylarix.app.util.StringUtil;
import com.sylarix.app.vo.easyui.DataGrid;
import com.sylarix.modules.ep.web.entity.EpSysCodeEntity;
import com.sylarix.modules.ep.web.service.EpCommonService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.web.system.pojo.base.TSDepart;
import org.jeecgframework.web.system.service.MutiLangServiceI;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/epCommonController")
public class EpCommonController extends AppBaseController {

	@Autowired
    protected MutiLangServiceI mutiLangService;
	
	@Autowired
	protected EpCommonService epCommonService;
	
	
	@RequestMapping(params = "getChdsByFthCode")
    @ResponseBody
    public List<Map<String,Object>> getChdsByFthCode(String fthCode, String topLine) {     	
		 
		 List<EpSysCodeEntity> scList=epCommonService.getChdsByFthCode(fthCode);
		 List<Map<String,Object>> rList=new ArrayList<Map<String,Object>>();
		 if (topLine!=null&&!"".equals(topLine)&&"true".equals(topLine)) {
			 Map<String,Object> topLineMap=new HashMap<String, Object>();
			 topLineMap.put("id", "");
			 topLineMap.put("text", "---请选择---");
			 rList.add(topLineMap);
		 }
		 if (scList.size()>0) {			 
			 for (int i=0;i<scList.size();i++) {
				 Map<String,Object> r=new HashMap<String, Object>(); 
				 EpSysCodeEntity sc=scList.get(i);
				 // Null entries are skipped rather than emitted as rows with empty fields.
				 if (sc!=null) {
					 r.put("id", sc.getChdCode());
					 r.put("text", sc.getChdCname());
					 rList.add(r);
				 }
			 }
		 }
		 else { 
			 Map<String,Object> r=new HashMap<String, Object>();
			 r.put("id", "");
			 r.put("text", "请先初始化业务编码["+fthCode+"]");
			 rList.add(r);
		 }
    	 return rList;
	}
	
	@RequestMapping(params = "getDeptName")
    @ResponseBody
    public List<Map<String,Object>> getDeptName(String type) {
		 // Type "1" and "2" append an HQL fragment read from system parameters after "where 1=1",
		 // so a stored fragment must start with a connector such as "and" to stay valid. Any other
		 // type adds no condition and returns every TSDepart row.
		 List<Map<String,Object>> rList = new ArrayList<Map<String,Object>>();
		 // 查询条件片段取自系统参数
		 String firstCondition = epCommonService.getEpSysParameterValueByKey("ep.config.getDeptNameFirst");
		 String secondCondition = epCommonService.getEpSysParameterValueByKey("ep.config.getDeptNameSecond");
		 StringBuilder sbSQL = new StringBuilder();
		 sbSQL.append("from TSDepart where 1=1  ");
		 
		  if("1".equals(type)){
		      sbSQL.append(firstCondition);
		 }else if("2".equals(type)){
		      sbSQL.append(secondCondition);
		 }else if("3".equals(type)){
			 String version = epCommonService.getEpSysParameterValueByKey("ep.config.version");
			 // For version "hf", rList is first filled by direct SQL, and "1!=1" makes the HQL
			 // query return nothing, so only the SQL rows come back.
			 if("hf".equals(version)){
				 sbSQL.append(" and 1!=1 ");
				 // The column aliases "id" and "text" give these rows the same keys as the rows
				 // built from TSDepart below, so both kinds can share one list.
				 rList = epCommonService.getListBySql(" select id \"id\",departname \"text\" from t_s_depart where parentdepartid='130053'");
			 }
		 }else{
		 }
		 
		 List<TSDepart> departList= appCommonService.find(sbSQL.toString());
		 // A null result leaves whatever rList already holds, which is empty except in the type
		 // "3" case.
		 if (departList!=null){			 
			 for (int i=0;i<departList.size();i++) {
				 Map<String,Object> r=new HashMap<String, Object>(); 
				 TSDepart depart = departList.get(i);
				 if (depart!=null) {
					 r.put("id", depart.getId());
					 r.put("text", depart.getDepartname());
					 rList.add(r);
				 }
			 }
		 }
 		 return rList;
	}
	
	/**
	 * 动态获取config对象
	 * @return
	 */
	@RequestMapping(params = "getSysConfig")
    @ResponseBody
    public Map<String, Object> getSysConfig() {
		String type	= getPara("type");	//业务对象
    	// A missing or empty type falls back to the code-dictionary entity's config.
    	if (StringUtils.isEmpty(type)) {
    		type = "EpSysCodeEntity";
    	}
        return epCommonService.getSysConfig(type);
	}
	
	/**
	 * Returns the JSON text instead of writing it, with dates formatted as yyyy-MM-dd.
	 */
	public String outPrintByAjaxjson(Object obj) {
    	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    	return gson.toJson(obj);
    }
	
	public AjaxJson setAjaxJsonResult(Object obj,boolean success,String msg) {
		AjaxJson j = new AjaxJson();
		j.setObj(obj);
		j.setSuccess(success);
		j.setMsg(msg);
		return j;
	}
	
	public void outPrint(Object obj){
    	outPrint(obj, "yyyy-MM-dd");
    }
    
    /**
     * Writes to the request-bound response field. A null or empty format falls back to yyyy-MM-dd.
     * The content type is text/html even though the body is JSON. An IOException is only printed,
     * and the writer is closed afterwards, so nothing more can be written to this response.
     */
    public void outPrint(Object obj, String dtFormat){
    	if(StringUtils.isEmpty(dtFormat)){dtFormat = "yyyy-MM-dd";}
    	Gson gson = new GsonBuilder().setDateFormat(dtFormat).create();
    	String jsonString = gson.toJson(obj);
    	response.setContentType("text/html;charset=utf-8");
    	PrintWriter out = null;
    	try {
			out = response.getWriter();
			out.println(jsonString);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
    }
    
    
    public String getAppRootPath(String businessPath) {
    	// Joins the base class's no-argument root path with the business sub-path through the
    	// service.
    	return epCommonService.getBusinessPath(getAppRootPath(), businessPath);
    }
    
    /**
     * 取项目在磁盘的目录
     * @return
     */
    public String getRootPath() {
    	return epCommonService.getRootPath();
    }
    
    /**
     * 取项目在磁盘的目录
     * @return
     */
    public String getRootPath(boolean endFlag) {
    	return epCommonService.getRootPath(endFlag);
    }
    
    /**
     * 取项目在磁盘的业务目录
     * @return
     */
    public String getRootPath(String businessPath) {
    	return epCommonService.getRootPath(businessPath);
    }
    
    /**
     * 取项目在磁盘的业务目录
     * @return
     */
    public String getRootPath(String businessPath,boolean endFlag) {
    	return epCommonService.getRootPath(businessPath,endFlag);
    }
    
    public void outPrint(Object obj, HttpServletResponse res){
    	outPrint(obj, res, "yyyy-MM-dd");
    }
    
    /**
     * Same as the field-based overload, but writes to the response the caller passes in.
     */
    public void outPrint(Object obj, HttpServletResponse res, String dtFormat){
    	if(StringUtils.isEmpty(dtFormat)){dtFormat = "yyyy-MM-dd";}
    	Gson gson = new GsonBuilder().setDateFormat(dtFormat).create();
    	String jsonString = gson.toJson(obj);
    	res.setContentType("text/html;charset=utf-8");
    	PrintWriter out = null;
    	try {
			out = res.getWriter();
			out.println(jsonString);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
    }
    
    /**
     * A missing file returns silently with nothing written. The name is cut after the last "/" and
     * then after the last platform separator, so "/data/up/report.pdf" gives "report.pdf" either
     * way. reset() clears any headers and buffer set earlier. The second setHeader replaces the
     * first Content-Disposition.
     */
    public void outPrintFile(HttpServletResponse response, String filePath) throws IOException{
    	File newfile = new File(filePath);
    	if (newfile.exists()) {
			long length = newfile.length(); // 得文件长度
			InputStream in = new FileInputStream(newfile);
			if (in != null) {
			    String fs = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
			    fs = fs.substring(fs.lastIndexOf(File.separator) + 1, fs.length());
			    response.reset();
			    response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fs, "UTF-8"));
			    String s = "attachment;   filename=" + URLEncoder.encode(fs, "UTF-8");
			    response.setHeader("Content-Disposition", s);
			    response.setContentLength((int) length);
			    // Copies in 2048-byte chunks, and the finally block closes the input even if
			    // writing fails.
			    byte[] w = new byte[2048];
			    int len = 0;
			    try {
			      while ((len = in.read(w)) > 0) {
			        response.getOutputStream().write(w, 0, len);
			      }
			    } finally {
			      in.close();
			    }
			}
    	}
    }
    
	/**
	 * 组织机构OR部门选择器页面
	 *
	 * @return
	 */
	@RequestMapping(params = "orgChoose")
	public String orgChoose(HttpServletRequest request) {
		// Passes the picker options from the query string to the page unchanged; absent parameters
		// become null attributes.
		request.setAttribute("treeUrl", request.getParameter("treeUrl"));
		request.setAttribute("optionsCode", request.getParameter("optionsCode"));
		request.setAttribute("expandAll", request.getParameter("expandAll"));
		request.setAttribute("check", request.getParameter("check"));
		return view("orgChoose",request);
	}
	
	@RequestMapping(params = "departAndUserPage")
	public String departAndUserPage(HttpServletRequest request) {
		request.setAttribute("optionsCode", request.getParameter("optionsCode"));
		request.setAttribute("expandAll", request.getParameter("expandAll"));
		request.setAttribute("check", request.getParameter("check"));
		// Uses the request field rather than a parameter, because view(String) stores viewPath on
		// that field.
		return view("personChoose");
	}
	
	/**
	 * 获取单位树
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "getOrgTree")
	@ResponseBody
	public List<Map> getOrgTree(HttpServletRequest request) {
		// Any exception is logged and an empty list is returned, so the client cannot tell a
		// failure from an empty tree.
		String optionsCode = request.getParameter("optionsCode");
		List<Map> list = new ArrayList<Map>();
		try {
			list = epCommonService.getOrgTree(this.getLoginUser(), this.getLoginUserRoles(), optionsCode);
			log.info("获取单位信息成功");
		} catch(Exception e) {
			log.error("获取单位信息失败："+e.getMessage(), e);
		}
		return list;
	}
	
	/**
	 * 获取人员
	 * @return
	 */
	@RequestMapping(params = "getUsersByDepartId")
    @ResponseBody
    public DataGrid getUsersByDepartId() {
		// departId is bound as a named parameter. The excluded usernames come from a system
		// parameter that defaults to "admin,test", and getSqlInFormartStr turns that string into
		// the text placed inside NOT IN.
		String departId = StringUtil.convertToString(request.getParameter("departId"));
		// 不参与选择的用户名，取自系统参数
		String notin = epCommonService.getEpSysParameterValueByKey("ep.config.tag.choosePerson.notin");
		notin = StringUtils.defaultIfEmpty(notin, "admin,test");
		notin = StringUtil.getSqlInFormartStr(notin);
		String sql = "select "+SqlUtil.convertFields("u.id,u.realName")+" from T_S_BASE_USER u "
				+ "inner join T_S_USER_ORG org on org.user_id = u.id "
				+ "where org.org_id = :departId and u.username not in ("+notin+") ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("departId", departId);
		return appCommonService.getDataGrid(sql,params);
	}
    
    
    /**
     * 根据文件路径下载附件
     * @param filePath
     * @param rep
     */
    public void downFuJianByPath(String filePath, HttpServletResponse rep){
    	// A missing file gets a script that alerts and goes back instead of a download. Otherwise
    	// it streams like outPrintFile but takes the name from File.getName(). Any other exception
    	// is logged by the outer catch.
    	try{
    		// 获取文件对象
			File tempFile = new File(filePath);
			// 判断文件是否存在
			if (!tempFile.exists()) {
				try {
					rep
					.getWriter()
					.write("<script language='javascript'>alert('NO FILE');history.back();</script>");
					rep.getWriter().flush();
					rep.getWriter().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				long length = tempFile.length(); // 得文件长度
				InputStream in = null;
				try {
					in = new FileInputStream(tempFile);
					if (in != null) {
					    String fs = URLEncoder.encode(tempFile.getName(),"UTF-8");
					    rep.reset();
					    rep.setHeader("Content-Disposition", "attachment; filename=" + fs);
					    String s = "attachment;   filename=" + fs;
					    rep.setHeader("Content-Disposition", s);
					    rep.setContentLength((int) length);
					    byte[] w = new byte[2048];
					    int len = 0;
					    while ((len = in.read(w)) > 0) {
					      rep.getOutputStream().write(w, 0, len);
					    }
					    in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}
    	}catch(Exception e){
    		log.error("下载附件失败："+e.getMessage(), e);
    	}
    }
	
    /**
     * Uses the request-bound field, so it only works inside a request thread.
     */
    public String view(String viewPath) {
        return view(viewPath, request);
    }

    public String view(String viewPath, HttpServletRequest request) {
    	// For example, "orgChoose" becomes "com/sylarix/modules/ep/web/orgChoose", which is both
    	// returned and stored as the "viewPath" attribute.
    	viewPath = this.getViewPrefix()+viewPath;
        request.setAttribute("viewPath", viewPath);
        return viewPath;
    }
    
    public String getViewPrefix() {
        // Subclasses can override this to point view() at another folder.
        return "com/sylarix/modules/ep/web/";
    }
}
