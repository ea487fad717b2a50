// Stand-in for a MongoDB server: runs an in-memory mongo-java-server on the host/port of mongodb.properties.
package org.jeecgframework.stub;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Usage: MongoServerLauncher [path of mongodb.properties]; without a path the file is read from the
 * class path. Keys mongo.host and mongo.port. Runs until the process is killed.
 */
public class MongoServerLauncher {

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		InputStream in = args.length > 0 ? new FileInputStream(args[0])
				: MongoServerLauncher.class.getClassLoader().getResourceAsStream("mongodb.properties");
		if (in == null) {
			throw new IllegalStateException("mongodb.properties not found on the class path; pass its path as argument");
		}
		try {
			p.load(in);
		} finally {
			in.close();
		}
		String host = p.getProperty("mongo.host");
		String port = p.getProperty("mongo.port");
		if (host == null || port == null) {
			throw new IllegalStateException("mongodb.properties lacks mongo.host or mongo.port");
		}
		final MongoServer server = new MongoServer(new MemoryBackend());
		server.bind(host.trim(), Integer.parseInt(port.trim()));
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.shutdown();
			}
		});
		System.out.println("MongoDB stand-in (memory backend) listening on " + host.trim() + ":" + port.trim());
		Thread.currentThread().join();
	}
}
