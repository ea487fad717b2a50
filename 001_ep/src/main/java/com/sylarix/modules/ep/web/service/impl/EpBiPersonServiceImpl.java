/*
 * Looks up person rows in ep_bi_person by exact match on identity fields, and returns the pinyin
 * and teleCode rows stored for a character. Each person query starts from the same select with a
 * where 1=1 base and appends one and-clause with a named parameter per field. It runs through the
 * inherited namedParameterJdbcTemplate only when every required field is present; otherwise it
 * returns an empty list without querying. The pinyin methods query EpBiWordCodeEntity by word
 * through appCommonDao.
 */
package com.sylarix.modules.ep.web.service.impl;

import com.sylarix.app.util.SqlUtil;
import com.sylarix.modules.ep.web.entity.EpBiPersonEntity;
import com.sylarix.modules.ep.web.entity.EpBiWordCodeEntity;
import com.sylarix.modules.ep.web.service.EpBiPersonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("epBiPersonService")
public class EpBiPersonServiceImpl extends EpCommonServiceImpl implements EpBiPersonService {

	@Override
	public List<Map<String, Object>> getEpBiPersonByFiveItems(EpBiPersonEntity p) {
		List<Map<String, Object>> pList = new ArrayList<Map<String,Object>>();
		// The where 1=1 base lets each condition be appended with a leading and; the birthday
		// column is emitted through SqlUtil.convertDate rather than as the raw column.
		String sql = "select personId,name,pinyin,sex,"+SqlUtil.convertDate("birthday")+",birthplace,idcard from ep_bi_person where 1=1 ";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// All five fields are required together, and if any is empty or null the empty list is
		// returned. Only idcard and name are trimmed, so sex, birthday and birthplace must match
		// the stored values exactly.
		if (StringUtils.isNotEmpty(p.getIdcard()) && StringUtils.isNotEmpty(p.getName())
				&& StringUtils.isNotEmpty(p.getSex()) && p.getBirthday()!=null && p.getBirthPlace()!=null) {
			sql += "and idcard=:idcard ";
			paramMap.put("idcard", p.getIdcard().trim());
			
			sql += "and name=:name ";
			paramMap.put("name", p.getName().trim());
			
			sql += "and sex=:sex ";
			paramMap.put("sex", p.getSex());
			
			sql += "and birthday=:birthday ";
			paramMap.put("birthday", p.getBirthday());
			
			sql += "and birthplace=:birthplace ";
			paramMap.put("birthplace", p.getBirthPlace());
			
			pList = this.namedParameterJdbcTemplate.queryForList(sql, paramMap);
		}
		return pList;
	}
	@Override
	public List<Map<String, Object>> getEpBiPersonByFourItems(EpBiPersonEntity p) {
		List<Map<String, Object>> pList = new ArrayList<Map<String,Object>>();
		String sql = "select personId,name,pinyin,sex,"+SqlUtil.convertDate("birthday")+",birthplace,idcard from ep_bi_person where 1=1 ";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Same match as the five-item form without idcard, so it can return several people who
		// share name, sex, birthday and birthplace.
		if (StringUtils.isNotEmpty(p.getName())
				&& StringUtils.isNotEmpty(p.getSex()) && p.getBirthday()!=null && p.getBirthPlace()!=null) {
			sql += "and name=:name ";
			paramMap.put("name", p.getName().trim());
			
			sql += "and sex=:sex ";
			paramMap.put("sex", p.getSex());
			
			sql += "and birthday=:birthday ";
			paramMap.put("birthday", p.getBirthday());
			
			sql += "and birthplace=:birthplace ";
			paramMap.put("birthplace", p.getBirthPlace());
			
			pList = this.namedParameterJdbcTemplate.queryForList(sql, paramMap);
		}
		return pList;
	}
	@Override
	public List<Map<String, Object>> getEpBiPersonByIdcard(String idcard) {
		List<Map<String, Object>> pList = new ArrayList<Map<String,Object>>();
		String sql = "select personId,name,pinyin,sex,"+SqlUtil.convertDate("birthday")+",birthplace,idcard from ep_bi_person where 1=1 ";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// A null or empty idcard yields an empty list; surrounding whitespace on a given idcard is
		// trimmed before matching.
		if (StringUtils.isNotEmpty(idcard)) {
			sql += "and idcard=:idcard ";
			paramMap.put("idcard", idcard.trim());
			pList = this.namedParameterJdbcTemplate.queryForList(sql, paramMap);
		}
		return pList;
	}
	
	
	/**
	 * 中文拼音
	 */
	@Override
	public String getPInyin(String word) throws Exception {
		String retStr = "";
		String hql = "from EpBiWordCodeEntity where word=? ";
		List<EpBiWordCodeEntity> list = this.appCommonDao.findByParams(hql, new Object[]{ word });
		if(list.size() > 0){
			for(EpBiWordCodeEntity co : list){
				// Rows are joined as pinyin,teleCode pairs separated by semicolons: two rows with
				// pinyin a and b and codes 1 and 2 give a,1;b,2, and no rows give an empty string.
				if(retStr.compareTo("")==0){
					retStr = co.getPinyin()+","+co.getTeleCode();
				}else{
					retStr += ";"+co.getPinyin()+","+co.getTeleCode();
				}
			}
			return retStr;
		}else{
			return retStr;
		}
	}


	@Override
	public List<EpBiWordCodeEntity> getPInyinByName(String word) throws Exception {
		// Returns the matching entities as they are, leaving any formatting to the caller.
		String hql = "from EpBiWordCodeEntity where word=? ";
		return this.appCommonDao.findByParams(hql, new Object[]{ word });
	}
	
}
