/*
 * Declares the MongoDB access operations the sys module uses: getting a MongoTemplate, switching
 * the working database, running database commands, and inserting, fetching, finding, paging,
 * updating and deleting documents. Most operations come in pairs, one taking a driver Bson or
 * Document and one taking a plain Map, and some overloads leave out the database or collection
 * name.
 */
package com.sylarix.modules.sys.web.service;

import com.mongodb.client.FindIterable;
import com.mongodb.client.result.DeleteResult;
import com.sylarix.app.vo.easyui.DataGrid;

import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.data.mongodb.core.MongoTemplate;

public interface MoSyMongoDBService {
	public MongoTemplate getMongoTemplate();

	/**
	 * In MoSyMongoDBServiceImpl this changes a process-wide default database, so it affects every
	 * later call that omits a database name.
	 */
	public String setDbName(String dbName);

	public Document runCommand(Bson command);

	public Document runCommand(String dbName, Bson command);

	public Document runCommand(String dbName, Map<String, Object> command);

	public Document runCommand(Map<String, Object> command);

	public Document runCommand(String dbName, String commandKey, Object command);

	public Document runCommand(String commandKey, Object command);

	public Document getLastError();

	public void insertOne(String dbName, String collName, Document d);

	public void insertOne(String collName, Document d);

	public void insertOne(Document d);

	public void insertOne(String dbName, String collName,
			Map<String, Object> data);

	public void insertOne(String collName, Map<String, Object> data);

	public void insertOne(Map<String, Object> data);

	public Document fetch(String collName, Bson filter);

	public Document fetch(String collName, Map<String, Object> params);

	public Map<String, Object> fetchMap(String collName,
			Map<String, Object> params);

	public FindIterable<Document> findAll(String collName);

	public FindIterable<Document> find(String collName, Bson filter);

	public Document findOneAndDelete(String collName, Bson filter);

	public Document findOneAndDelete(String collName, Map<String, Object> params);

	/**
	 * Paging and sort settings are not parameters here; the implementation reads them from the
	 * current HTTP request.
	 */
	public DataGrid findDataGrid(String collName, Map<String, Object> params);

	/**
	 * page is 1-based; the implementation still reads the sort column and direction from the
	 * current HTTP request.
	 */
	public List findList(String collName, Map<String, Object> params, int page,
			int pageSize);

	public Document updateById(String collName, String id, Document newdoc);

	public Document updateById(String collName, String id,
			Map<String, Object> newdoc);

	/**
	 * The implementation applies newdoc as a $set, so fields it does not name keep their stored
	 * values.
	 */
	public Document updateOne(String collName, Bson filter, Document newdoc);

	public Document updateOne(String collName, Bson filter,
			Map<String, Object> newdoc);

	public Document updateMany(String collName, Bson filter, Document newdoc);

	public Document updateMany(String collName, Bson filter,
			Map<String, Object> newdoc);

	public DeleteResult deleteOne(String collName, Bson filter);

	public DeleteResult deleteOne(String collName, Map<String, Object> params);

	public DeleteResult deleteMany(String collName, Bson filter);

	public DeleteResult deleteMany(String collName, Map<String, Object> params);

}
