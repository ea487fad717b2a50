// Stand-in for the JEECG framework's ClientManager: signed-in clients by session id.
package org.jeecgframework.web.system.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.jeecgframework.web.system.pojo.base.Client;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ClientManager {

	private static final ClientManager INSTANCE = new ClientManager();

	private final Map<String, Client> clients = new ConcurrentHashMap<String, Client>();

	public static ClientManager getInstance() {
		return INSTANCE;
	}

	public void addClinet(String sessionId, Client client) {
		clients.put(sessionId, client);
	}

	public Client getClient(String sessionId) {
		return sessionId == null ? null : clients.get(sessionId);
	}

	/** The client of the current request's session, null outside a request or without a session. */
	public Client getClient() {
		RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
		if (!(attrs instanceof ServletRequestAttributes)) {
			return null;
		}
		HttpSession session = ((ServletRequestAttributes) attrs).getRequest().getSession(false);
		return session == null ? null : getClient(session.getId());
	}
}
