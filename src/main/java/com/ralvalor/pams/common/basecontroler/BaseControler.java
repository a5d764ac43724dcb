/*
 * Base for controllers that keeps the signed-in Operator, its Person and the current menu's code,
 * name and link page in instance fields. setMenuInfo first loads the operator from the session,
 * then reads the menu row by id, so a subclass calls it before reading these fields.
 */
package com.ralvalor.pams.common.basecontroler;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.login.entity.Operator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 控制器基类：保存当前操作员与菜单信息，供日志与页面跳转使用
 */
public class BaseControler {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	protected Operator operator;
	protected Person person;
	protected String menuCode;
	protected String menuName;
	//菜单对应的页面（视图名）
	protected String menuLinkPage;

	/** 从session取得登录操作员及其人员信息 */
	protected void setOperator(HttpServletRequest request) {
		// Relies on the "operator" attribute being in the session; if it is absent, operator is
		// null and the next line throws NullPointerException.
		operator = (Operator) request.getSession().getAttribute("operator");
		person = operator.getPerson();
	}

	/** 取得操作员并读取菜单信息，菜单不存在时抛出异常 */
	protected void setMenuInfo(HttpServletRequest request, String menuId, String parentId) {
		setOperator(request);
		// queryForMap needs exactly one row; an unknown menu id throws
		// IncorrectResultSizeDataAccessException (EmptyResultDataAccessException for zero rows).
		Map<String, Object> menu = jdbcTemplate.queryForMap("select CODE, NAME, LINK_PAGE from T_MENU where ID = ?", menuId);
		menuCode = (String) menu.get("CODE");
		menuName = (String) menu.get("NAME");
		menuLinkPage = (String) menu.get("LINK_PAGE");
	}
}
