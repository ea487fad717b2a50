/*
 * Tests the MongoDB service bean against an in-memory MongoServer bound where the application
 * expects its database. Each test starts from five documents, n = 1..5, tagged g = odd or even, in
 * a collection whose name is unique to the test instance, and that collection is dropped
 * afterwards. A mock request is bound to the current thread because the paging and sorting methods
 * read page, rows, sort and order from it. The last test changes the service's shared database
 * name and restores it in a finally block.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mongodb.client.model.Filters;
import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.app.vo.easyui.DataGrid;
import com.sylarix.modules.sys.util.MongoDBUtil;
import com.sylarix.modules.sys.web.service.MoSyMongoDBService;
import com.sylarix.test.AbstractWebTest;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** The moSyMongoDBService bean against an in-process MongoDB stand-in on mongodb.properties' host/port. */
public class MoSyMongoDBServiceTest extends AbstractWebTest {
	static MongoServer server;
	@Autowired
	MoSyMongoDBService mongo;
	/**
	 * JUnit creates a new instance for each test, so each test gets its own collection name from
	 * the nanosecond clock.
	 */
	String coll = "t_coll" + System.nanoTime();
	MockHttpServletRequest request = new MockHttpServletRequest();

	@BeforeClass
	public static void startServer() {
		server = new MongoServer(new MemoryBackend());
		server.bind(PropertiesUtil.getValue("mongodb.properties", "mongo.host"),
				Integer.parseInt(PropertiesUtil.getValue("mongodb.properties", "mongo.port")));
	}

	@AfterClass
	public static void stopServer() {
		server.shutdown();
	}

	@Before
	public void setUp() {
		for (int n = 1; n <= 5; n++) {
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("n", n);
			d.put("g", n % 2 == 0 ? "even" : "odd");
			mongo.insertOne(coll, d);
		}
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@After
	public void tearDown() {
		MongoDBUtil.instance.getCollection(coll).drop();
	}

	static Map<String, Object> map(String k, Object v) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(k, v);
		return m;
	}

	static List<Object> ns(Iterable<?> docs) {
		List<Object> out = new ArrayList<Object>();
		for (Object d : docs) {
			out.add(((Document) d).get("n"));
		}
		return out;
	}

	@Test
	public void insertFetchFindUpdateAndDelete() {
		Document three = mongo.fetch(coll, map("n", 3));
		assertEquals("odd", three.get("g"));
		assertEquals(2, ns(mongo.find(coll, Filters.eq("g", "even"))).size());
		assertEquals("t_x", mongo.updateById(coll, three.getObjectId("_id").toHexString(), map("g", "t_x")).get("g"));
		assertEquals(3, mongo.fetch(coll, Filters.eq("g", "t_x")).get("n"));
		// Only n = 1 and 5 are still odd, since 3 became t_x; updateOne changes just one of them,
		// hence a count of 1.
		mongo.updateOne(coll, Filters.eq("g", "odd"), map("g", "t_one"));
		assertEquals(1, ns(mongo.find(coll, Filters.eq("g", "t_one"))).size());
		mongo.updateMany(coll, Filters.eq("g", "even"), new Document("g", "t_many"));
		assertEquals(2, ns(mongo.find(coll, Filters.eq("g", "t_many"))).size());
		assertEquals(5, mongo.findOneAndDelete(coll, map("n", 5)).get("n"));
		assertEquals(1, mongo.deleteOne(coll, map("n", 4)).getDeletedCount());
		// After the two deletes above, n = 1, 2 and 3 are left, and all of them match n > 0.
		assertEquals(3, mongo.deleteMany(coll, Filters.gt("n", 0)).getDeletedCount());
		// An empty filter on the now empty collection yields null rather than an exception.
		assertNull(mongo.fetch(coll, new HashMap<String, Object>()));
	}

	@Test
	public void findDataGridAndFindListPageAndSortByRequestParameters() {
		request.setParameter("page", "2");
		request.setParameter("rows", "2");
		request.setParameter("sort", "n");
		request.setParameter("order", "desc");
		// Sorted by n descending the order is 5,4,3,2,1, so page 2 of size 2 is [3, 2]; 5 rows at
		// 2 per page make 3 pages.
		DataGrid dg = mongo.findDataGrid(coll, new HashMap<String, Object>());
		assertEquals(5, dg.getTotal());
		assertEquals(3, dg.getPagesAvailable());
		assertEquals(2, dg.getPageNum().intValue());
		assertEquals("[3, 2]", ns(dg.getRows()).toString());
		// Odd n in descending order is 5,3,1 and the single row returned is 1; setting the
		// request's order to asc below turns it into 5, so findList takes its sort direction from
		// the request.
		assertEquals("[1]", ns(mongo.findList(coll, map("g", "odd"), 3, 1)).toString());
		request.setParameter("order", "asc");
		assertEquals("[5]", ns(mongo.findList(coll, map("g", "odd"), 3, 1)).toString());
		request.removeAllParameters();
		// With no request parameters left, all five documents come back in one grid.
		assertEquals(5, mongo.findDataGrid(coll, new HashMap<String, Object>()).getRows().size());
	}

	@Test
	public void runCommandSetDbNameAndTemplate() {
		assertEquals(1.0, ((Number) mongo.runCommand("ping", 1).get("ok")).doubleValue(), 0);
		assertEquals(5, ((Number) mongo.runCommand(map("count", coll)).get("n")).intValue());
		assertEquals(MongoDBUtil.dbName, mongo.getMongoTemplate().getDb().getName());
		assertEquals(5, mongo.getMongoTemplate().getCollection(coll).count());
		String db = MongoDBUtil.dbName;
		try {
			assertEquals("success", mongo.setDbName("t_db2"));
			// insertOne without a collection writes into MongoDBUtil.collName of the database now
			// selected.
			mongo.insertOne(new Document("n", 9));
			assertEquals(9, MongoDBUtil.instance.getCollection("t_db2", MongoDBUtil.collName).find().first().get("n"));
			// The result is null because coll lives in the original database, which shows that
			// fetch follows the new name.
			assertNull(mongo.fetch(coll, map("n", 1)));
			assertEquals("t_db2", mongo.getMongoTemplate().getDb().getName());
		} finally {
			// Dropping t_db2 and restoring the name in finally keeps the shared database setting
			// intact for later tests, even when an assertion fails.
			MongoDBUtil.instance.getMongoClient().getDatabase("t_db2").drop();
			mongo.setDbName(db);
		}
	}
}
