/*
 * Declares operations on named sequences, each keyed by a sequence name string, plus paged
 * listings that fill a jeecg DataGrid and a save that reports its outcome through an AjaxJson, on
 * top of the inherited AppCommonService methods.
 */
package com.sylarix.modules.sys.web.service;

import com.sylarix.app.common.service.AppCommonService;
import com.sylarix.app.web.system.entity.sys.EpSysSeqEntity;

import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.core.common.model.json.DataGrid;

public interface MoSySeqService extends AppCommonService {
	public String moSySeqSync(String seqName);

	public DataGrid moSySeqCacheListPage(String seqName, DataGrid dataGrid);

	public String moSySeqCache(String seqName, int count);

	public String moSySeqDelete(String seqName);

	public EpSysSeqEntity moSySeqGet(String seqName);

	public AjaxJson moSySeqSave(EpSysSeqEntity moSySeqEntity);

	public DataGrid moSySeqListPage(EpSysSeqEntity moSySeqEntity,
			DataGrid dataGrid);
}
