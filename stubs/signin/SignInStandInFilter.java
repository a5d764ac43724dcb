/*
 * Stand-in for the outside sign-in service (SSO). It is not a real sign-in: when the session holds no
 * "operator", it signs in the person whose id the request gives in parameter signInAs (else person "1"),
 * read through UserManageService, with the request's remote address as loginIp. Loaded only by
 * `mvn jetty:run` through stubs/override-web.xml; never in the war.
 */
package signin;

import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.login.entity.Operator;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.support.WebApplicationContextUtils;

public class SignInStandInFilter implements Filter {

	@Override
	public void init(FilterConfig config) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpSession session = request.getSession();
		if (session.getAttribute("operator") == null) {
			String personId = request.getParameter("signInAs") == null ? "1" : request.getParameter("signInAs");
			UserManageService users = WebApplicationContextUtils.findWebApplicationContext(request.getServletContext())
					.getBean(UserManageService.class);
			Operator operator = new Operator();
			operator.setPerson(users.getPersonByPersonId(personId));
			operator.setLoginIp(request.getRemoteAddr());
			if (operator.getPerson() != null) {
				session.setAttribute("operator", operator);
			}
		}
		chain.doFilter(req, res);
	}
}
