/*
 * Keeps one MongoDB client per process, built when the class loads from the host and port in
 * mongodb.properties, and reaches databases, collections and commands through that shared
 * instance. Map and key-value commands are wrapped into a Document and run through the Bson
 * overload of runCommand. updateById does its work in a single findOneAndUpdate call on the given
 * collection.
 */
package com.sylarix.modules.sys.util;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.FindOneAndUpdateOptions;
import com.mongodb.client.model.ReturnDocument;
import com.sylarix.app.util.PropertiesUtil;

import java.util.Map;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;

/**
 * MongoDB客户端，连接、默认库和默认集合取自mongodb.properties
 * (mongo.host, mongo.port, mongo.dbName, mongo.collName)
 */
public class MongoDBUtil {
	private static final String CONFIG_FILE = "mongodb.properties";

	public static String dbName = PropertiesUtil.getValue(CONFIG_FILE, "mongo.dbName");

	public static String collName = PropertiesUtil.getValue(CONFIG_FILE, "mongo.collName");

	public static final MongoDBUtil instance = new MongoDBUtil();

	private final MongoClient mongoClient;

	private MongoDBUtil() {
		// This runs during class initialization, so a mongo.port that is not an integer makes
		// parseInt throw and the class fails to initialize.
		mongoClient = new MongoClient(PropertiesUtil.getValue(CONFIG_FILE, "mongo.host"),
				Integer.parseInt(PropertiesUtil.getValue(CONFIG_FILE, "mongo.port")));
	}

	public MongoClient getMongoClient() {
		return mongoClient;
	}

	public Document runCommand(String dbName, Bson command) {
		return mongoClient.getDatabase(dbName).runCommand(command);
	}

	public Document runCommand(String dbName, Map<String, Object> command) {
		// The cast picks the Bson overload: Document is both a Map and a Bson, so without it the
		// call would not compile.
		return runCommand(dbName, (Bson) new Document(command));
	}

	public Document runCommand(String dbName, String commandKey, Object command) {
		return runCommand(dbName, (Bson) new Document(commandKey, command));
	}

	public MongoCollection<Document> getCollection(String dbName, String collName) {
		return mongoClient.getDatabase(dbName).getCollection(collName);
	}

	/** 默认库中的集合 */
	public MongoCollection<Document> getCollection(String collName) {
		return getCollection(dbName, collName);
	}

	/**
	 * 按_id更新文档中给出的字段($set)，id为ObjectId的十六进制串或字符串主键
	 * @return 更新后的文档，没有该id时为null
	 */
	public Document updateById(MongoCollection<Document> collection, String id, Document doc) {
		// Any 24-digit hex string is looked up as an ObjectId, so a string _id of that shape would
		// not match, while other ids stay strings.
		Object key = ObjectId.isValid(id) ? new ObjectId(id) : id;
		return collection.findOneAndUpdate(new Document("_id", key), new Document("$set", doc),
				new FindOneAndUpdateOptions().returnDocument(ReturnDocument.AFTER));
	}
}
