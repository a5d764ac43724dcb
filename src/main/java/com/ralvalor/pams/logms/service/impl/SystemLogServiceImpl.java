/*
 * Writes one operate-log row per call by inserting all twelve arguments, in their declared order,
 * into T_OPERATE_LOG through JdbcTemplate.
 */
package com.ralvalor.pams.logms.service.impl;

import com.ralvalor.pams.logms.service.SystemLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SystemLogServiceImpl implements SystemLogService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public void saveOperateLog(String personCode, String personName, String departmentCode, String departmentName,
			String loginIp, int operateType, int operateResult, String operateContent, String operateObject,
			String note, String menuCode, String menuName) {
		// The column list, the twelve placeholders and the trailing arguments must stay aligned
		// position by position. Swapping two arguments of the same type would store values in the
		// wrong columns without any error.
		jdbcTemplate.update("insert into T_OPERATE_LOG (PERSON_CODE, PERSON_NAME, DEPARTMENT_CODE, DEPARTMENT_NAME, LOGIN_IP, "
				+ "OPERATE_TYPE, OPERATE_RESULT, OPERATE_CONTENT, OPERATE_OBJECT, NOTE, MENU_CODE, MENU_NAME) "
				+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", personCode, personName, departmentCode, departmentName,
				loginIp, operateType, operateResult, operateContent, operateObject, note, menuCode, menuName);
	}
}
