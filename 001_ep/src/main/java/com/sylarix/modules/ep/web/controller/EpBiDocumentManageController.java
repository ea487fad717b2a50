/*
 * Manages document template records and their files on disk: list and form views, saving record
 * data, uploading file contents, downloading and deleting. Each file location is built from the
 * root folder from getFilePath, the record's documentPath through getBusinessPath, and
 * documentName appended directly. saveFile and doSave check each target with isInsideBase before
 * creating directories or copying. JSON actions report failure through AjaxJson, while the upload
 * action writes "success" or "error" as plain text.
 */
package com.sylarix.modules.ep.web.controller;

import com.sylarix.app.util.FileUtil;
import com.sylarix.app.util.SqlUtil;
import com.sylarix.app.vo.easyui.DataGrid;
import com.sylarix.modules.ep.web.entity.EpBiDocumentManageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.core.util.MyBeanUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**   
 * 描述：文档管理   
 */
@Controller
@RequestMapping("/epBiDocumentManageController")
public class EpBiDocumentManageController extends EpCommonController {
	
	/**
	 * 删除文档
	 * 
	 * @param request
	 * @param dm
	 * @return
	 */
	@RequestMapping(params = "del")
	@ResponseBody
	public AjaxJson del(HttpServletRequest request, EpBiDocumentManageEntity dm) {
		// An empty id, or an id with no matching record, still reports success.
		AjaxJson j = new AjaxJson();
		try {
			if(StringUtils.isNotEmpty(dm.getId())){
				EpBiDocumentManageEntity dmDb = epCommonService.get(EpBiDocumentManageEntity.class, dm.getId());
				if(dmDb!=null){
					// The system parameter ep.config.dm.delFile, defaulting to "true", decides
					// whether the file on disk is removed; any other value deletes only the row.
					String delFile = epCommonService.getEpSysParameterValueByKey("ep.config.dm.delFile", "true");
					if("true".equals(delFile)){
						String filePathAndNameDb = epCommonService.getBusinessPath(getFilePath(), dmDb.getDocumentPath()) + dmDb.getDocumentName();
						// The file is removed before the row, so if the row delete throws, the
						// catch reports failure although the file is already gone.
						FileUtil.delFile(filePathAndNameDb);
						log.info("删除文件成功[" + filePathAndNameDb + "]");
					}
					
					epCommonService.delete(dmDb);
					log.info("删除文档成功[主键:" + dmDb.getId() + ",名称:" + dmDb.getName() + ",文档名称:" + dmDb.getDocumentName() + "]");
				}
			}
			j.setMsg("删除成功");
			j.setSuccess(true);
		} catch (Exception e) {
			j.setMsg("删除失败");
			j.setSuccess(false);
			log.error("删除文档失败，错误信息:" + e.getMessage(), e);
		}
		return j;
	}
	
	
	/**
	 * 保存文件
	 * 
	 * @param request
	 * @param dm
	 */
	@RequestMapping(params = "saveFile")
	public void saveFile(HttpServletRequest request, EpBiDocumentManageEntity dm){
		try {
			// The cast needs a multipart request, otherwise the catch answers "error". Only the
			// first file in the "upLoadFile" field is used.
			MultipartHttpServletRequest mrequest = (MultipartHttpServletRequest) request;
			List<MultipartFile> files = mrequest.getFiles("upLoadFile");
			if(files!=null && files.size() > 0){
				 MultipartFile file = files.get(0);
				 String rootFilePath = getFilePath();
				 String filePath = epCommonService.getBusinessPath(rootFilePath, dm.getDocumentPath());
				 String filePathAndName = filePath + dm.getDocumentName();
				 // The check runs before the directory is created, so a documentPath or
				 // documentName whose ".." parts lead outside the root is refused.
				 if(!isInsideBase(rootFilePath, filePathAndName)){
					 throw new IOException("文档路径无效[" + filePathAndName + "]");
				 }
				 // 目录不存在创建目录
				 FileUtil.mkDirIfNotExists(filePath); 
				 File f = new File(filePathAndName);
				 // 文件已存在
				 if(f.exists()){
					 log.debug("文档[" + filePathAndName + "]存在，更新文档");
				 }

				 // Writing replaces any existing file of the same name in full.
				 FileOutputStream fileOS = new FileOutputStream(filePathAndName);
				 fileOS.write(file.getBytes());
				 if(fileOS!=null){
					 fileOS.close();
				 }
				 
				 // The record changes only if dm.getId() matches a stored row; otherwise the file
				 // is written but no record is touched. When the stored path and name differ from
				 // the new ones, the old file is deleted so only the new location remains.
				 EpBiDocumentManageEntity dmDb = epCommonService.get(EpBiDocumentManageEntity.class, dm.getId());
				 if(dmDb!=null){
					 String filePathAndNameDb = epCommonService.getBusinessPath(getFilePath(), dmDb.getDocumentPath()) + dmDb.getDocumentName();
					 if(!filePathAndName.equals(filePathAndNameDb)){
						 FileUtil.delFile(filePathAndNameDb);
						 log.info("文件位置发生变化[" + filePathAndNameDb + " --->>> " + filePathAndName + "]");
					 }
					 // Only non-null fields from the request are copied, so fields left unset keep
					 // their stored values.
					 MyBeanUtils.copyBeanNotNull2Bean(dm, dmDb);
					 epCommonService.saveOrUpdate(dmDb);
					 log.info("更新文档成功[主键:" + dmDb.getId() + ",路径:" + filePathAndName + "]");
				 }
			 }
		} catch (Exception e) {
			log.error("保存文档发现问题：" + e.getMessage(), e);
			super.saveToResponse(response, "error", "text/html;charset=utf-8", "utf-8");
			return;
		}

		// A request with no file also answers "success".
		super.saveToResponse(response, "success", "text/html;charset=utf-8", "utf-8");
	}
	
	
	/**
	 * 加载文档
	 * 
	 * @param dm
	 */
	@RequestMapping(params = "loadFile")
	public void loadFile(EpBiDocumentManageEntity dm){
		try {
			String filePath = getFilePath();
			// An unknown id or a missing file returns without writing anything, leaving an empty
			// response.
			EpBiDocumentManageEntity dmDb = epCommonService.get(EpBiDocumentManageEntity.class, dm.getId());
			if(dmDb==null){
				return ; // 没有信息
			}
			String filePathAndName = epCommonService.getBusinessPath(filePath, dmDb.getDocumentPath()) + dmDb.getDocumentName();
			File tempFile = new File(filePathAndName);
			if(tempFile.exists()){
				long length = tempFile.length();
				InputStream in = new FileInputStream(tempFile);
				if(in!=null){
					// The name is URL-encoded as UTF-8 so names with non-ASCII characters survive
					// in the header.
					String fs = URLEncoder.encode(tempFile.getName(), "UTF-8"); // 文件名
					response.reset();
					response.setHeader("Content-Disposition", "attachment; filename=" + fs);
					String s = "attachment;   filename=" + fs;
					response.setHeader("Content-Disposition", s); 
					response.setContentLength((int)length);
					// Copies in 2048-byte chunks; the finally closes the input even if writing to
					// the client fails.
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
		} catch (Exception e) {
			log.error("加载文档失败：" + e.getMessage(), e);
		}
	}
	
	
	/**
	 * 数据更新信息
	 * @param dm
	 * @return
	 */
	@RequestMapping(params = "goUpdate")
	public String goUpdate(EpBiDocumentManageEntity dm) {
		// Defaults to "Word.Document"; the title uses the part before the first dot, so the
		// default gives "Word". For an existing record the title becomes its stored documentName
		// instead.
		String documentType = StringUtils.defaultIfEmpty(dm.getDocumentType(), "Word.Document");
		dm.setDocumentType(documentType);
		String title = "编辑" + documentType.split("\\.")[0] + "模板";
		String id = dm.getId();
		if (StringUtils.isEmpty(id)) {
			// 新增数据
			request.setAttribute("dm", dm);
		} else {
			// 修改数据
			EpBiDocumentManageEntity dmDb = epCommonService.get(EpBiDocumentManageEntity.class, id);
			if(dmDb!=null){
				title = dmDb.getDocumentName();
				
				// 文档存在检查
				String filePath = getFilePath();
				String filePathAndName = epCommonService.getBusinessPath(filePath, dmDb.getDocumentPath()) + dmDb.getDocumentName();
				File tempFile = new File(filePathAndName);
				// Tells the view whether the record's file is actually on disk.
				request.setAttribute("fileExists", tempFile.exists());
				request.setAttribute("dm", dmDb);
			}
		}
		request.setAttribute("title", title);
		return view("dm/epBiDocumentManage-update");
	}
	
	/**
	 * 获取文件根路径
	 * 
	 * @return
	 */
	public String getFilePath(){
		// A relative root, not starting with "/" and without a drive colon, such as "docs", is
		// resolved through getRootPath; values like "/data/dm" are used as given. An empty value
		// falls back to the application root. Each call also stores rootPath on the request for
		// the view.
		String rootPath = epCommonService.getEpSysParameterValueByKey("ep.config.dm.rootPath");
		if(StringUtils.isNotEmpty(rootPath) 
				&& !rootPath.startsWith("/") && !rootPath.contains(":")){ // Linux 非/开头 Windows 不含盘符
			rootPath = epCommonService.getRootPath(rootPath, true);
		}
		String appRootPath = getAppRootPath();
		String filePath = "".equals(rootPath)?appRootPath:rootPath;
		request.setAttribute("rootPath", rootPath);
		return filePath;
	}
	
	/**
	 * 新增或修改文档模板
	 * 
	 * @param dm
	 * @return
	 */
	@RequestMapping(params = "doSave")
	@ResponseBody
	public AjaxJson doSave(EpBiDocumentManageEntity dm) {
		AjaxJson j = new AjaxJson();
		String id = dm.getId();
        try {
            if (StringUtils.isEmpty(id)) {
            	// A new record needs a unique pair of documentPath and documentName; a match stops
            	// the save before any file is touched.
            	String hql = "from EpBiDocumentManageEntity where documentPath=? and documentName=? ";
            	EpBiDocumentManageEntity dmDb = epCommonService.fetch(hql, new Object[]{dm.getDocumentPath() , dm.getDocumentName()});
            	if(dmDb!=null){
            		j.setSuccess(false);
            		j.setMsg("文档名称重复，请改名");
            		return j;
            	}
                dm.setCreateTime(new Date());
                dm.setDmUserid(getLoginUser().getId());
                dm.setDmOrgid(getLoginUserDepartId());
                dm.setDmType("1"); // 类型：模板
                
                // 临时文件不为空
                String filePathStr = getPara("filePathStr");
                if(StringUtils.isNotEmpty(filePathStr)){
                	String[] fArr = filePathStr.split(",");
                	if(fArr.length==3){
                		String tempPath = getAppRootPath() + fArr[0];
                		File temp = new File(tempPath);
                		if(temp.exists() && isInsideBase(getAppRootPath(), tempPath)){
                			String rootFilePath = getFilePath();
                			String p = epCommonService.getBusinessPath(rootFilePath, dm.getDocumentPath());
                			String filePathAndName = p + dm.getDocumentName();
                			if(!isInsideBase(rootFilePath, filePathAndName)){
                				j.setSuccess(false);
                				j.setMsg("文档路径无效");
                				return j;
                			}
                			// 目录不存在创建目录
                			FileUtil.mkDirIfNotExists(p);
                			// Copy then delete moves the temporary file; if it is missing or lies
                			// outside the application root, this step is skipped and the record is
                			// still saved.
                			FileUtil.copyFile(temp, new File(filePathAndName)); // 拷贝文件
                			FileUtil.delFile(tempPath); // 删除文件
                			log.debug("删除临时文件成功[" + tempPath + "]");
                		}
                	}
                }
                // This check runs whether or not a temporary file was moved, so a new record whose
                // path leaves the root is never saved.
                if(!isInsideBase(getFilePath(), epCommonService.getBusinessPath(getFilePath(), dm.getDocumentPath()) + dm.getDocumentName())){
                	j.setSuccess(false);
                	j.setMsg("文档路径无效");
                	return j;
                }
                
                epCommonService.save(dm);
                log.info("添加文档成功[主键:"+dm.getId()+",用户:"+dm.getDmUserid()+"]");
            } else {
            	EpBiDocumentManageEntity dmDb = epCommonService.get(EpBiDocumentManageEntity.class, id);
            	if(dmDb!=null){
            		String rootFilePath = getFilePath();
            		// Each submitted value is used if present, else the stored one, matching what
            		// the record will hold after the non-null copy below. An update changes only
            		// the record and moves no file.
            		String filePathAndName = epCommonService.getBusinessPath(rootFilePath, dm.getDocumentPath()!=null?dm.getDocumentPath():dmDb.getDocumentPath())
            				+ (dm.getDocumentName()!=null?dm.getDocumentName():dmDb.getDocumentName());
            		if(!isInsideBase(rootFilePath, filePathAndName)){
            			j.setSuccess(false);
            			j.setMsg("文档路径无效");
            			return j;
            		}
	            	MyBeanUtils.copyBeanNotNull2Bean(dm, dmDb);
	                epCommonService.saveOrUpdate(dmDb);
	                log.info("更新文档成功[主键:"+dm.getId()+",用户:"+dm.getDmUserid()+"]");
            	}
            }
        } catch (Exception e) {
        	j.setSuccess(false);
        	j.setMsg("添加或更新文档失败");
        	log.error("添加或更新文档失败："+e.getMessage(), e);
        }
		return j;
	}
	
	/**
	 * 判断路径是否位于根目录之内
	 * 
	 * @param base
	 * @param path
	 * @return
	 * @throws IOException
	 */
	private boolean isInsideBase(String base, String path) throws IOException {
		// Canonical paths resolve ".", ".." and symbolic links, so "/data/dm/../etc/x" becomes
		// "/data/etc/x" and fails for a base of "/data/dm". The added separator stops a sibling
		// such as "/data/dm2/a" from matching; the base path itself also fails, since it lacks the
		// trailing separator.
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}
	
	/**
	 * 选项卡添加
	 * 
	 * @param dm
	 * @return
	 */
	@RequestMapping(params = "goAdd")
	public String goAdd(EpBiDocumentManageEntity dm) {
		String title = "添加";
		String id = dm.getId();
		// A new form is prefilled with the document path from ep.config.dm.documentPath (default
		// "template"), type "Word.Document", the name plus ".doc" as file name, and sort 100. With
		// an id only the title changes, and dm is passed on as received without loading the
		// record.
		if(StringUtils.isEmpty(id)){
			dm.setDmBusinesstype("通用模板");
			dm.setName("新建文档");
			dm.setDocumentPath(epCommonService.getEpSysParameterValueByKey("ep.config.dm.documentPath", "template"));
			dm.setDocumentType("Word.Document");
			dm.setDocumentName(dm.getName() + ".doc");
			dm.setDmSort(100);
		}else{
			title = "更新";
		}
		request.setAttribute("title", title);
		request.setAttribute("dm", dm);
		return view("dm/epBiDocumentManage-add");
	}
	
	/**
	 * office 控件页面
	 * 
	 * @return
	 */
	@RequestMapping(params = "officecontrol")
	public String officecontrol() {
		return view("dm/epBiDocumentManage-officecontrol");
	}
	
	/**
	 * easyui AJAX请求数据
	 * 
	 * @param dm
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping(params = "datagrid")
	@ResponseBody
	public DataGrid datagrid(EpBiDocumentManageEntity dm) {
		// The left join keeps documents that have no matching user, with a null realname. Filters
		// are bound as named parameters wrapped in %, so a name of " report " becomes "%report%".
		// Rows come back ordered by dm_sort.
		String sql = "select " 
				+ SqlUtil.convertFields("dm.id,name,documentName,documentPath,documentType,workMode,u.realname,dm_businesstype,dm_sort") 
				+ " from ep_bi_documentmanage dm ";
		sql += "left join t_s_base_user u on u.id=dm.dm_userid ";
		sql += "where 1=1 ";
		Map<String, Object> params = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(dm.getDmBusinesstype())){
			sql += "and dm_businesstype like :dmBusinesstype ";
			params.put("dmBusinesstype", "%" + dm.getDmBusinesstype().trim() + "%" );
		}
		if(StringUtils.isNotEmpty(dm.getName())){
			sql += "and name like :name ";
			params.put("name", "%" + dm.getName().trim() + "%" );
		}
		sql += "order by dm_sort ";
		
		return appCommonService.getDataGrid(sql, params);
	}

	/**
	 * 打开列表页面
	 * 
	 * @return
	 */
	@RequestMapping(params = "list")
	public String list() {
		return view("dm/epBiDocumentManage-list");
	}
}
