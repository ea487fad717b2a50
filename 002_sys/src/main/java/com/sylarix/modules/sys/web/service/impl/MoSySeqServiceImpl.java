/*
 * Keeps numbered sequence rules in Redis and produces formatted sequence values from them. Each
 * rule is stored as JSON in the SEQ_LIST hash under its English name, and its running counter sits
 * in the SEQ_CONTENT_LIST hash. Rule names are also listed in SEQ_ID_LIST, and pre-generated
 * values wait in a per-name list keyed SEQ_CACHE_LIST plus "_" plus the name. nextSeq is the core:
 * moSySeqCache fills the per-name list by calling it with the cache off, and the single-argument
 * nextSeq drains that list before touching the counter. The other methods read, save, delete or
 * page the rules, or copy one rule to the database.
 */
package com.sylarix.modules.sys.web.service.impl;

import com.google.gson.Gson;
import com.sylarix.app.common.service.impl.AppCommonServiceImpl;
import com.sylarix.app.util.DateUtil;
import com.sylarix.app.util.StringUtil;
import com.sylarix.app.web.system.entity.sys.EpSysSeqEntity;
import com.sylarix.app.web.system.entity.sys.EpSysSeqHistoryEntity;
import com.sylarix.modules.sys.core.MoSySeqConstants;
import com.sylarix.modules.sys.util.MoSySeqUtil;
import com.sylarix.modules.sys.util.PaginationUtil;
import com.sylarix.modules.sys.web.service.MoSySeqService;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.core.common.model.json.DataGrid;
import org.jeecgframework.tag.vo.datatable.SortDirection;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;

@Service("moSySeqService")
public class MoSySeqServiceImpl extends AppCommonServiceImpl implements MoSySeqService {

	/**
	 * <p><b>Title：</b>同步流水号到数据库方法</p>
	 * @param nameEn
	 * @return
	 */
	@Override
	public String moSySeqSync(String nameEn) {
		Jedis jedis = MoSySeqUtil.getJedis();
		String seqStr = jedis.hget(MoSySeqConstants.SEQ_LIST,nameEn);
		jedis.close();
		// Returns null instead of the success JSON when no rule is stored under nameEn.
		if(seqStr==null){
			return null;
		}
		Gson json = new Gson();
		EpSysSeqEntity seq = json.fromJson(seqStr, EpSysSeqEntity.class);
		// The Redis-side id, which moSySeqSave sets to the English name, is cleared before the
		// rule is handed to appCommonDao.save.
		seq.setId(null);
		appCommonDao.save(seq);
		log.info("同步流水号["+nameEn + "]规则成功");
		return "{success:true}";
	}

	/**
	 * 缓存列表获取
	 */
	@Override
	public DataGrid moSySeqCacheListPage(String nameEn,DataGrid dataGrid) {
		List<EpSysSeqHistoryEntity> dgList = new LinkedList<EpSysSeqHistoryEntity>();
		
		// Page numbers are 1-based and lrange bounds are inclusive, so page 2 with 10 rows reads
		// indexes 10 to 19.
		int start = (dataGrid.getPage() - 1) * dataGrid.getRows();
		int end = dataGrid.getPage() * dataGrid.getRows() - 1;
		
		Jedis jedis = MoSySeqUtil.getJedis();
		List<String> shList = jedis.lrange(MoSySeqConstants.SEQ_CACHE_LIST + "_" + nameEn, start, end);
		if(shList==null){
			dataGrid.setTotal(0);
			return dataGrid;
		}
		Gson json = new Gson();
		for(int i=0;i<shList.size();i++){
			EpSysSeqHistoryEntity sh = json.fromJson(shList.get(i), EpSysSeqHistoryEntity.class);
			dgList.add(sh);
		}
		// The total is the full length of the cached list, not the size of the returned page.
		dataGrid.setTotal(jedis.llen(MoSySeqConstants.SEQ_CACHE_LIST + "_" + nameEn).intValue());
		dataGrid.setResults(dgList);
		jedis.close();
		return dataGrid;
	}

	/**
	 * <p><b>Title：</b>加载流水号</p>
	 * @param nameEn
	 * @param cacheNum
	 * @return
	 */
	@Override
	public String moSySeqCache(String nameEn,int cacheNum) {
		Jedis jedis = MoSySeqUtil.getJedis();
		Gson json = new Gson();
		// Each pass calls nextSeq with the cache off, so the counter really advances and this list
		// is not drained while it is being filled. Values are pushed to the tail and nextSeq pops
		// from the head, so they come out in the order they were generated.
		for(int i=0;i<cacheNum;i++){
			String seq = nextSeq(nameEn,false);
			EpSysSeqHistoryEntity seqHistory = new EpSysSeqHistoryEntity();
			// Ids come from one Redis counter shared by the cache lists of every name.
			seqHistory.setId(jedis.incr(MoSySeqConstants.SEQ_CACHE_LIST + "__autoid").intValue());
			seqHistory.setSeqNameEn(nameEn);
			seqHistory.setSeqContent(seq);
			seqHistory.setCreateTime(new Date());
			jedis.rpush(MoSySeqConstants.SEQ_CACHE_LIST + "_" + nameEn,json.toJson(seqHistory));
		}
		jedis.close();
		return "{success:true}";
	}

	/**
	 * <p><b>Title：</b>删除流水号</p>
	 * @param nameEn
	 * @return
	 */
	@Override
	public String moSySeqDelete(String nameEn) {
		Jedis jedis = MoSySeqUtil.getJedis();
		Long hSeqCount = jedis.hdel(MoSySeqConstants.SEQ_LIST,nameEn);
		Long hContentCount = jedis.hdel(MoSySeqConstants.SEQ_CONTENT_LIST,nameEn);
		// A count of 0 removes every occurrence of the name from the id list.
		jedis.lrem(MoSySeqConstants.SEQ_ID_LIST,0,nameEn);
		jedis.close();
		// The two JSON fields hold how many entries were removed from SEQ_LIST and from
		// SEQ_CONTENT_LIST, each 0 or 1.
		return "{\"a\":"+ hSeqCount + ",\"b\":" + hContentCount + "}";
	}

	/**
	 * 获取
	 */
	@Override
	public EpSysSeqEntity moSySeqGet(String nameEn) {
		Jedis jedis = MoSySeqUtil.getJedis();
		String seqStr = jedis.hget(MoSySeqConstants.SEQ_LIST,nameEn);
		jedis.close();
		if(seqStr==null){
			return null;
		}
		Gson json = new Gson();
		return json.fromJson(seqStr, EpSysSeqEntity.class);
	}
	
	/**
	 * 保存
	 */
	@Override
	public AjaxJson moSySeqSave(EpSysSeqEntity seq) {
		AjaxJson result = new AjaxJson();
		Jedis jedis = MoSySeqUtil.getJedis();
		String id = seq.getId();
		// An empty id marks a new rule: its id becomes the English name and the name is appended
		// to the id list. Later saves of the same rule skip that append.
		if(StringUtils.isEmpty(id)){
			seq.setId(seq.getNameEn());
			jedis.rpush(MoSySeqConstants.SEQ_ID_LIST,seq.getNameEn());
		}
		seq.setUpdateTime(new Date());
		Gson json = new Gson();
		String seqStr = json.toJson(seq);
		jedis.hset(MoSySeqConstants.SEQ_LIST,seq.getNameEn(),seqStr);
		// The counter is overwritten with the saved content, so the next nextSeq continues from it
		// unless the rule's period resets it.
		jedis.hset(MoSySeqConstants.SEQ_CONTENT_LIST,seq.getNameEn(),String.valueOf(seq.getContent()));
		jedis.close();
		return result;
	}

	/**
	 * <p><b>Title：</b>列表获取</p>
	 * @param epSysSeq
	 * @param dataGrid
	 * @return
	 */
	@Override
	public DataGrid moSySeqListPage(final EpSysSeqEntity epSysSeq,DataGrid dataGrid) {
		List<EpSysSeqEntity> dgList = new LinkedList<EpSysSeqEntity>();
		Jedis jedis = MoSySeqUtil.getJedis();
		
		Map<String,String> seqMap = jedis.hgetAll(MoSySeqConstants.SEQ_LIST);
		if(seqMap!=null){
			Gson json = new Gson();
			Iterator<Map.Entry<String, String>> iter = seqMap.entrySet().iterator();  
		    while (iter.hasNext()) {  
		        Map.Entry<String, String> entry = iter.next();  
		        EpSysSeqEntity seq = json.fromJson(entry.getValue(), EpSysSeqEntity.class);
				
				// A null filter field is ignored. A set one keeps only rules whose value contains
				// it, so a nameEn filter of "ord" keeps "order_no".
				if ((epSysSeq.getNameEn() != null && !seq.getNameEn().contains(epSysSeq.getNameEn()))
						|| (epSysSeq.getName() != null && !seq.getName().contains(epSysSeq.getName()))) {
					continue;
				}
				dgList.add(seq);
		    } 
		}
		jedis.close();
		
		final String sort = dataGrid.getSort();
		final SortDirection order = dataGrid.getOrder();
		Collections.sort(dgList, new Comparator<EpSysSeqEntity>() {
			public int compare(EpSysSeqEntity o1, EpSysSeqEntity o2) {
				// With no sort field, rules are ordered newest updateTime first. Any sort field
				// other than updateTime makes every comparison return 0.
				if(sort==null){
					return o1.getUpdateTime().getTime()>o2.getUpdateTime().getTime()?-1:1;
				}else if("updateTime".equals(sort)){
					if(SortDirection.asc.equals(order)){
						return o1.getUpdateTime().getTime()>o2.getUpdateTime().getTime()?1:-1;
					}else{
						return o1.getUpdateTime().getTime()>o2.getUpdateTime().getTime()?-1:1;
					}
				}
				return 0;
			}
		});
		
		// The total counts all filtered rules before the page is cut out.
		dataGrid.setTotal(dgList.size());
		List<EpSysSeqEntity> dg = PaginationUtil.getPaginationFromList(dgList,dataGrid.getPage(),dataGrid.getRows());
		dataGrid.setResults(dg);
		return dataGrid;
	}
	
	/**
	 * <p><b>Title：</b>生成流水号</p>
	 * @param nameEn 流水号英文名
	 * @return 生成的流水号
	 */
    public String nextSeq(String nameEn){
		return nextSeq(nameEn,true);
    }
	

	/**
	 * <p><b>Title：</b>生成流水号</p>
	 * @param nameEn 流水号英文名
	 * @param seqCache 是否使用缓存
	 * @return 生成的流水号
	 */
    public synchronized String nextSeq(String nameEn,boolean seqCache){
		// Hands out a cached value if allowed and available; otherwise increments the counter,
		// resetting it when the rule's period has passed since the last generation. One caller at a
		// time, so a period is reset only once.
		Jedis jedis = MoSySeqUtil.getJedis();
		
		Gson json = new Gson();
		
		if(seqCache){
			// Values come from the head of the list filled by moSySeqCache. When that list is
			// empty, generation falls through to the counter.
			String seq = jedis.lpop(MoSySeqConstants.SEQ_CACHE_LIST + "_" + nameEn);
			if(seq!=null){
				jedis.close();
				EpSysSeqHistoryEntity seqHistory = json.fromJson(seq, EpSysSeqHistoryEntity.class);
				log.debug("调用Redis生成流水号，已从Redis流水号历史表["+MoSySeqConstants.SEQ_CACHE_LIST + "_" + nameEn+"]获取流水号："+seqHistory.getSeqContent());
				return seqHistory.getSeqContent();
			}
		}
		
		
		
		String seqStr = jedis.hget(MoSySeqConstants.SEQ_LIST,nameEn);
		String content = jedis.hget(MoSySeqConstants.SEQ_CONTENT_LIST,nameEn);
		
		// A missing rule or counter creates a default rule on the spot: type 2 (monthly reset),
		// counter 0, prefix _seq_p3, and the name appended to the id list.
		if(seqStr==null || content==null){
			EpSysSeqEntity seq = new EpSysSeqEntity();
			seq.setId(nameEn);
			seq.setNameEn(nameEn);
	        seq.setName(nameEn);
	        seq.setType(2);
	    	seq.setContent(0);
	    	seq.setAcflag("0");
	    	seq.setAcnum(5);
	    	seq.setPrefix("_seq_p3");
	    	seq.setSuffix("");
	    	seq.setBusinessType("");
	    	seq.setUpdateTime(new Date());
	    	seqStr = json.toJson(seq);
	    	jedis.hset(MoSySeqConstants.SEQ_LIST, nameEn, seqStr);
	    	jedis.hset(MoSySeqConstants.SEQ_CONTENT_LIST, nameEn, "0");
	    	jedis.rpush(MoSySeqConstants.SEQ_ID_LIST, nameEn);
		}
		EpSysSeqEntity seq = json.fromJson(seqStr, EpSysSeqEntity.class);
		
		GregorianCalendar updateTime = new GregorianCalendar();
		updateTime.setTime(seq.getUpdateTime());
		GregorianCalendar nowTime = new GregorianCalendar();
		nowTime.setTime(new Date());
		
		// Month, week and day count as matching only within the same year, so the same month in a
		// different year is still a new period.
		boolean year = false;
		if(updateTime.get(GregorianCalendar.YEAR)==nowTime.get(GregorianCalendar.YEAR)){
			year = true;
		}
		boolean month = false;
		if(year &&updateTime.get(GregorianCalendar.MONTH)==nowTime.get(GregorianCalendar.MONTH)){
			month = true;
		}
		boolean week = false;
		if(year && updateTime.get(GregorianCalendar.WEEK_OF_YEAR)==nowTime.get(GregorianCalendar.WEEK_OF_YEAR)){
			week = true;
		}
		boolean day = false;
		if(year && updateTime.get(GregorianCalendar.DAY_OF_YEAR)==nowTime.get(GregorianCalendar.DAY_OF_YEAR)){
			day = true;
		}
		
		int type = seq.getType();
		// Type 1 resets daily, 2 monthly, 3 yearly and 4 weekly. For example, a type 2 rule last
		// updated in one month and called in the next is reset to 0 here and then yields 1.
		if(type==1&& !day || type==2 &&!month || type==3&& !year ||type==4 &&!week){
			//修改成初始值
			jedis.hset(MoSySeqConstants.SEQ_CONTENT_LIST, nameEn, "0");
			seq.setContent(0);
		}

        // hincrBy returns the counter after the increment, so the first value after a reset is 1.
        Long nextSeq = jedis.hincrBy(MoSySeqConstants.SEQ_CONTENT_LIST, nameEn,1);
        seq.setContent(nextSeq.intValue());
        
        // The stored update time is what the next call compares against to detect a new period.
        seq.setUpdateTime(new Date());
    	seqStr = json.toJson(seq);
    	jedis.hset(MoSySeqConstants.SEQ_LIST, nameEn, seqStr);
		jedis.close();
		
		String seqContent = String.valueOf(seq.getContent());
		String acFlag = seq.getAcflag();
		Integer acNum = seq.getAcnum();
		// The content is passed through StringUtil.seqStringFormat only when acflag is set and
		// acnum is non-null and non-zero.
		if (acFlag != null && acNum != null && acNum != 0) {
			seqContent = StringUtil.seqStringFormat(seqContent, StringUtil.checkObjectAndToString(acFlag), acNum);
		}
		
		String prefix = seq.getPrefix();
		String suffix = seq.getSuffix();
		// Prefix and suffix tokens are expanded at generation time, so the default prefix _seq_p3
		// becomes the current date as yyyyMM.
		if (prefix != null){
			prefix = seqFormat(prefix);
			seqContent = prefix + seqContent;
		}
		if (suffix != null){
			suffix = seqFormat(suffix);
			seqContent = seqContent + suffix;
		}
		
		log.debug("调用Redis生成流水号，传的参数：[nameEn="+nameEn+",userdate="+seq.getType()+"]，返回的值："+seq.getContent()+"，生成的流水："+seqContent);
		
        return seqContent;
    }
	
	
	/**
	 * <p><b>Title：</b>流水号格式化</p>
	 * @param source 需要格式化的字符串
	 * @return format 流水号格式
	 */
	private String seqFormat(String source){
		// The template is split on '+', which is escaped because split takes a regex. _seq_p1 to
		// _seq_p5 become the current date as yy, yyyy, yyyyMM, yyyyMMdd or MM. {uuid} becomes a
		// random UUID without dashes, {uuid2} one with dashes, and {t:pattern} the current date in
		// that SimpleDateFormat pattern. Any other piece, including a brace token whose key is not
		// t, is kept as written. So "NO+_seq_p4" gives NO followed by the yyyyMMdd date, with the
		// plus sign dropped.
		source = StringUtil.checkObjectAndToString(source).trim();
		String flag = "\\+";
		if(!"".equals(source)){
			String[] sArr = source.split(flag);
			StringBuffer tempSb = new StringBuffer();
			for(int i=0;i<sArr.length;i++){
				if("_seq_p1".equals(sArr[i])){
				    tempSb.append(DateUtil.format(new Date(), "yy"));
				}else if("_seq_p2".equals(sArr[i])){
					 tempSb.append(DateUtil.format(new Date(), "yyyy"));
				}else if("_seq_p3".equals(sArr[i])){
				    tempSb.append(DateUtil.format(new Date(), "yyyyMM"));
				}else if("_seq_p4".equals(sArr[i])){
				    tempSb.append(DateUtil.format(new Date(), "yyyyMMdd"));
				}else if("_seq_p5".equals(sArr[i])){
				    tempSb.append(DateUtil.format(new Date(), "MM"));
				}else if("{uuid}".equals(sArr[i])){
					tempSb.append(UUID.randomUUID().toString().replace("-", ""));
				}else if("{uuid2}".equals(sArr[i])){
					tempSb.append(UUID.randomUUID().toString());
				}else if(sArr[i].contains("{") && sArr[i].contains(":") && sArr[i].contains("}")){
					int startIndex = sArr[i].indexOf("{");
					int colonIndex = sArr[i].indexOf(":",startIndex+1);
					int endIndex = sArr[i].indexOf("}",startIndex+1);
					String formatKey = sArr[i].substring(startIndex+1,colonIndex);
					String formatValue = sArr[i].substring(colonIndex+1,endIndex);
					if("t".equals(formatKey)){
						tempSb.append(new SimpleDateFormat(formatValue).format(new Date()));
					}else{
						tempSb.append(sArr[i]);
					}
				}else{
					tempSb.append(sArr[i]);
				}
			}
			source = tempSb.toString();	
		}
		return source;
	}
}
