/*
 * Implements the MongoDB service by handing each call to the MongoDBUtil singleton, which supplies
 * collections and runs commands. Overloads without a database or collection name fall back to the
 * static MongoDBUtil.dbName and MongoDBUtil.collName, and Map arguments are wrapped into a
 * Document or BasicDBObject before the Bson or Document form runs. getMongoTemplate builds a
 * template lazily over the current dbName, and setDbName changes that shared static and drops the
 * cached template so the next call rebuilds it. findDataGrid and findList read sort settings (and,
 * for the grid, paging) from the current HTTP request, so they only work while a request is being
 * handled.
 */
package com.sylarix.modules.sys.web.service.impl;

import com.mongodb.BasicDBObject;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.result.DeleteResult;
import com.sylarix.app.common.service.impl.AppCommonServiceImpl;
import com.sylarix.app.util.RequestUtil;
import com.sylarix.app.util.StringUtil;
import com.sylarix.app.vo.easyui.DataGrid;
import com.sylarix.modules.sys.util.MongoDBUtil;
import com.sylarix.modules.sys.web.service.MoSyMongoDBService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.stereotype.Service;

@Service("moSyMongoDBService")
public class MoSyMongoDBServiceImpl extends AppCommonServiceImpl
		implements MoSyMongoDBService {
	/**
	 * Cached template; null until the first getMongoTemplate call and again after each setDbName.
	 */
	private MongoTemplate mongoTemplate;

	@Override
	public MongoTemplate getMongoTemplate() {
		// Built on first use, with the database name read at that moment; later calls reuse the
		// same instance.
		if (mongoTemplate == null) {
			MongoDbFactory mongoDbFactory = new SimpleMongoDbFactory(
					MongoDBUtil.instance.getMongoClient(), MongoDBUtil.dbName);
			mongoTemplate = new MongoTemplate(mongoDbFactory);
		}
		return mongoTemplate;
	}

	@Override
	public String setDbName(String dbName) {
		// dbName is static, so this switches the default database for every caller in the process,
		// not just this bean.
		MongoDBUtil.dbName = dbName;
		// Clearing the cache makes the next getMongoTemplate build against the new database;
		// otherwise the template would stay bound to the old one.
		mongoTemplate = null;
		log.info("MongoDB已经切换数据库到["+dbName+"]");
		// Every call returns "success"; nothing is checked against the server.
		return "success";
	}

	@Override
	public Document runCommand(Bson command) {
		return runCommand(MongoDBUtil.dbName, command);
	}

	@Override
	public Document runCommand(String dbName, Bson command) {
		return MongoDBUtil.instance.runCommand(dbName, command);
	}

	@Override
	public Document runCommand(String dbName, Map<String, Object> command) {
		return MongoDBUtil.instance.runCommand(dbName, command);
	}

	@Override
	public Document runCommand(Map<String, Object> command) {
		return MongoDBUtil.instance.runCommand(MongoDBUtil.dbName, command);
	}

	@Override
	public Document runCommand(String dbName, String commandKey,
			Object command) {
		return MongoDBUtil.instance.runCommand(dbName, commandKey, command);
	}

	@Override
	public Document runCommand(String commandKey, Object command) {
		return MongoDBUtil.instance.runCommand(MongoDBUtil.dbName, commandKey,
				command);
	}

	@Override
	public Document getLastError() {
		// Sends the command {getLastError: 1} to the default database through the commandKey
		// overload.
		return runCommand("getLastError", 1);
	}

	@Override
	public void insertOne(String dbName, String collName, Document d) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(dbName, collName);
		c.insertOne(d);
	}

	@Override
	public void insertOne(String collName, Document d) {
		insertOne(MongoDBUtil.dbName, collName, d);
	}

	@Override
	public void insertOne(Document d) { 
		// Uses both defaults: MongoDBUtil.dbName via the two-argument overload and
		// MongoDBUtil.collName here.
		insertOne(MongoDBUtil.collName, d);
	}

	@Override
	public void insertOne(String dbName, String collName,
			Map<String, Object> data) {
		insertOne(dbName, collName, new Document(data));
	}

	@Override
	public void insertOne(String collName, Map<String, Object> data) {
		insertOne(MongoDBUtil.dbName, collName, data);
	}

	@Override
	public void insertOne(Map<String, Object> data) {
		insertOne(MongoDBUtil.collName, data);
	}

	@Override
	public Document fetch(String collName, Bson filter) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		return c.find(filter).first();
	}

	@Override
	public Document fetch(String collName, Map<String, Object> params) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		// Each map entry becomes an equality condition; an empty map matches any document, and
		// first() gives null when nothing matches.
		return c.find(new BasicDBObject(params)).first();
	}

	@Override
	public Map<String, Object> fetchMap(String collName,
			Map<String, Object> params) {
		// Document is itself a Map<String, Object>, so the fetched document is returned as is, or
		// null if none matched.
		return fetch(collName, params);
	}

	@Override
	public FindIterable<Document> findAll(String collName) {
		// An empty BasicDBObject is an empty filter, so the result iterates over every document in
		// the collection.
		return find(collName, new BasicDBObject());
	}

	@Override
	public FindIterable<Document> find(String collName, Bson filter) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		return c.find(filter);
	}

	@Override
	public Document findOneAndDelete(String collName, Bson filter) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		// Returns the removed document, or null when no document matched the filter.
		return c.findOneAndDelete(filter);
	}

	@Override
	public Document findOneAndDelete(String collName,
			Map<String, Object> params) {
		// The cast chooses the Bson overload; BasicDBObject is also a Map, so without it both
		// overloads would fit the call.
		return findOneAndDelete(collName, (Bson) new BasicDBObject(params));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public DataGrid findDataGrid(String collName, Map<String, Object> params) {
		DataGrid dg = new DataGrid();
		List rows = new ArrayList();
		HttpServletRequest req = RequestUtil.getRequest();
		// A missing or empty page defaults to 1 and rows to 10; a non-numeric value makes parseInt
		// throw NumberFormatException.
		String pageNum = req.getParameter("page");
		if (StringUtils.isEmpty(pageNum)) {
			pageNum = "1";
		}
		String rowNum = req.getParameter("rows");
		if (StringUtils.isEmpty(rowNum)) {
			rowNum = "10";
		}
		// Values below 1 are raised to 1, so page=0 or rows=-5 still produce a valid first page
		// with at least one row.
		dg.setPageNum(Math.max(1, Integer.parseInt(pageNum)));
		dg.setRowNum(Math.max(1, Integer.parseInt(rowNum)));

		// 设置排序
		BasicDBObject sortBson = new BasicDBObject();
		String sort = req.getParameter("sort");
		String order = req.getParameter("order");
		// Sorting is applied only when both sort and order are given; any order other than exactly
		// "desc" sorts ascending.
		if (!StringUtil.isEmpty(sort) && !StringUtil.isEmpty(order)) {
			dg.setSortColumn(sort);
			dg.setSortDirection(order);
			if ("desc".equals(order)) {
				sortBson.append(sort, -1);
			} else {
				sortBson.append(sort, 1);
			}
		}
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		// Example: page=3, rows=10 skips 20 documents and returns at most 10, so the page holds
		// matches 21 to 30 in sort order.
		FindIterable<Document> limit = c.find(new BasicDBObject(params))
				.skip(skipCount(dg.getPageNum().intValue(), dg.getRowNum().intValue())).sort(sortBson)
				.limit(dg.getRowNum());
		MongoCursor cursor = limit.iterator();
		while (cursor.hasNext()) {
			rows.add(cursor.next());
		}
		// The total is counted with the same filter but without skip or limit, so it covers every
		// match, not just this page.
		dg.setTotal(c.count(new BasicDBObject(params)));
		// Ceiling division: total 25 with 10 rows gives (25 + 9) / 10 = 3 pages; total 0 gives 0
		// pages.
		Long pageCount = (dg.getTotal() + dg.getRowNum() - 1L)
				/ dg.getRowNum();
		dg.setPagesAvailable(pageCount.intValue());
		dg.setRows(rows);
		return dg;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List findList(String collName, Map<String, Object> params, int page,
			int pageSize) {
		List rows = new ArrayList();
		// Unlike findDataGrid, page and pageSize come from the arguments and are not clamped; only
		// the sort settings come from the request.
		HttpServletRequest req = RequestUtil.getRequest();
		// 设置排序
		BasicDBObject sortBson = new BasicDBObject();
		String sort = req.getParameter("sort");
		String order = req.getParameter("order");
		if (!StringUtil.isEmpty(sort) && !StringUtil.isEmpty(order)) {
			if ("desc".equals(order)) {
				sortBson.append(sort, -1);
			} else {
				sortBson.append(sort, 1);
			}
		}
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		FindIterable<Document> limit = c.find(new BasicDBObject(params))
				.skip(skipCount(page, pageSize)).sort(sortBson).limit(pageSize);
		MongoCursor cursor = limit.iterator();
		while (cursor.hasNext()) {
			rows.add(cursor.next());
		}
		return rows;
	}

	/**
	 * Computes how many documents precede a 1-based page, in long arithmetic so large values
	 * cannot overflow int, then clamps to 0..Integer.MAX_VALUE. Example: page 3, size 10 gives 20;
	 * page 0 gives -10, clamped to 0.
	 */
	private static int skipCount(int page, int pageSize) {
		long skip = ((long) page - 1L) * (long) pageSize;
		return (int) Math.max(0L, Math.min(skip, (long) Integer.MAX_VALUE));
	}

	@Override
	public Document updateById(String collName, String id, Document newdoc) {
		MongoCollection<Document> c = MongoDBUtil.instance.getCollection(collName);
		// The lookup by id and the update itself are left to MongoDBUtil.updateById, whose return
		// value is passed through.
		return MongoDBUtil.instance.updateById(c, id, newdoc);
	}

	@Override
	public Document updateById(String collName, String id,
			Map<String, Object> newdoc) {
		return updateById(collName, id, new Document(newdoc));
	}

	@Override
	public Document updateOne(String collName, Bson filter, Document newdoc) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		// Wrapping in $set updates only the named fields of the first match; the method returns
		// its own argument, not the stored document, whether or not anything matched.
		c.updateOne(filter, new Document("$set", newdoc));
		return newdoc;
	}

	@Override
	public Document updateOne(String collName, Bson filter,
			Map<String, Object> newdoc) {
		return updateOne(collName, filter, new Document(newdoc));
	}

	@Override
	public Document updateMany(String collName, Bson filter, Document newdoc) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		// Same $set wrapping as updateOne, applied to every matching document; the argument is
		// returned unchanged.
		c.updateMany(filter, new Document("$set", newdoc));
		return newdoc;
	}

	@Override
	public Document updateMany(String collName, Bson filter,
			Map<String, Object> newdoc) {
		return updateMany(collName, filter, new Document(newdoc));
	}

	@Override
	public DeleteResult deleteOne(String collName, Bson filter) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		// Removes at most the first matching document; the DeleteResult reports how many were
		// deleted.
		return c.deleteOne(filter);
	}

	@Override
	public DeleteResult deleteOne(String collName, Map<String, Object> params) {
		// Cast for the same overload reason as in findOneAndDelete.
		return deleteOne(collName, (Bson) new BasicDBObject(params));
	}

	@Override
	public DeleteResult deleteMany(String collName, Bson filter) {
		MongoCollection<Document> c = MongoDBUtil.instance
				.getCollection(collName);
		// Removes every document matching the filter; an empty filter empties the collection.
		return c.deleteMany(filter);
	}

	@Override
	public DeleteResult deleteMany(String collName, Map<String, Object> params) {
		// Cast picks the Bson overload, since BasicDBObject also fits the Map one.
		return deleteMany(collName, (Bson) new BasicDBObject(params));
	}

}
