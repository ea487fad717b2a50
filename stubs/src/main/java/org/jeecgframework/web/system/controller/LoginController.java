// Stand-in for the JEECG framework's sign-in: signs a known user name in for the session, no password.
package org.jeecgframework.web.system.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.web.system.manager.ClientManager;
import org.jeecgframework.web.system.pojo.base.Client;
import org.jeecgframework.web.system.pojo.base.TSUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This login answers AjaxJson and signs the user in itself; JEECG's login returns the main page
 * view once checkuser has checked the password and code.
 */
@Controller
@RequestMapping("/loginController")
public class LoginController {

	private static final Logger log = Logger.getLogger(LoginController.class);

	@Autowired
	private SessionFactory sessionFactory;

	/** Puts a Client holding the t_s_base_user row named userName (with its department) into ClientManager. */
	@RequestMapping(params = "login")
	@ResponseBody
	public AjaxJson login(@RequestParam(value = "userName", required = false) String userName, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		Session session = sessionFactory.openSession();
		try {
			List<?> users = session.createQuery("from TSUser u left join fetch u.currentDepart where u.userName = :userName")
					.setParameter("userName", userName).setMaxResults(1).list();
			if (users.isEmpty()) {
				j.setSuccess(false);
				j.setMsg("用户不存在：" + userName);
				return j;
			}
			Client client = new Client();
			client.setUser((TSUser) users.get(0));
			ClientManager.getInstance().addClinet(request.getSession().getId(), client);
			j.setMsg("登录成功：" + userName);
			log.info("user " + userName + " signed in on session " + request.getSession().getId());
		} finally {
			session.close();
		}
		return j;
	}
}
