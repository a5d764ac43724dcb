/*
 * Subclasses send requests through get, json or perform, all of which attach the shared session,
 * and check the database through jdbc or logRows. signIn runs before every test: it clears five
 * tables, reruns data.sql, rebuilds MockMvc and stores a fresh Operator in the session.
 */
package com.ralvalor.pams;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.login.entity.Operator;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** The real Spring config on H2, shipped data reloaded before each test, a session signed in as person "1". */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public abstract class WebTestSupport {

	@Autowired
	private WebApplicationContext context;

	@Autowired
	private DataSource dataSource;

	@Autowired
	private UserManageService userManageService;

	@Autowired
	protected JdbcTemplate jdbc;

	protected MockMvc mvc;

	/**
	 * JUnit 4 creates a new instance for each test method, so each test starts with its own
	 * session and no leftover attributes.
	 */
	protected MockHttpSession session = new MockHttpSession();

	@Before
	public void signIn() {
		// T_OPERATE_LOG is not in this list, so log rows build up across tests sharing the
		// context; tests using logRows should compare counts taken before and after an action.
		for (String table : new String[] { "T_DEPARTMENT", "T_PERSON", "T_MENU", "T_SYSTEM_CONFIG", "T_COMMON_CODE" }) {
			jdbc.update("delete from " + table);
		}
		ResourceDatabasePopulator data = new ResourceDatabasePopulator(new ClassPathResource("data.sql"));
		// Reads the script as UTF-8 so non-ASCII text loads correctly whatever the platform's
		// default charset is.
		data.setSqlScriptEncoding("UTF-8");
		data.execute(dataSource);
		// Built from the shared application context, so requests reach the real controllers.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		Operator operator = new Operator();
		// Looks up person "1" after the reload; if data.sql has no such id, the operator holds a
		// null person.
		operator.setPerson(userManageService.getPersonByPersonId("1"));
		operator.setLoginIp("127.0.0.1");
		session.setAttribute("operator", operator);
	}

	protected MvcResult perform(MockHttpServletRequestBuilder request) throws Exception {
		// Every request carries the shared session, so controllers find the "operator" attribute.
		return mvc.perform(request.session(session)).andReturn();
	}

	/** GET path with name/value pairs; the reply body */
	protected String get(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(path);
		// params are read as name/value pairs, e.g. ("id","5","page","1") sets id=5 and page=1. An
		// odd count throws ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return perform(request).getResponse().getContentAsString();
	}

	protected <T> T json(Class<T> type, String path, String... params) throws Exception {
		// Decodes the reply body returned by get into the requested type with fastjson.
		return JSON.parseObject(get(path, params), type);
	}

	protected int logRows() {
		// Counts every T_OPERATE_LOG row, including rows left by earlier tests in this context.
		return jdbc.queryForObject("select count(*) from T_OPERATE_LOG", Integer.class);
	}
}
