/*
 * Serves a health-check endpoint that writes a JSON object with "code" and "message", reporting
 * the service healthy only when looking up person ID "0" returns a record.
 */
package com.ralvalor.pams.sso.control;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/checkServerController")
public class CheckServerController {

	private Logger logger = LoggerFactory.getLogger(getClass());

	private final UserManageService userManageService;

	@Autowired
	public CheckServerController(UserManageService userManageService) {
		this.userManageService = userManageService;
	}

	/**
	 * 检测服务状态（通过查询数据库判断服务是否正常）
	 */
	@RequestMapping("/checkServerState.do")
	public void checkServerState(HttpServletResponse response) {
		Map<String, String> result = new HashMap<>();
		try {
			// A null result counts as a database failure, so this check depends on a person with
			// ID "0" existing.
			Person person = userManageService.getPersonByPersonId("0");
			if (person == null) {
				result.put("code", "1");
				result.put("message", "数据库服务异常");
			} else {
				result.put("code", "0");
				result.put("message", "服务正常");
			}

		} catch (Exception e) {
			// Any lookup exception produces the same code "1" reply as a missing record; the cause
			// goes only to the log.
			logger.error("检测服务接口异常：", e);
			result.put("code", "1");
			result.put("message", "数据库服务异常");
		}
		// Both branches fill both keys, so every request gets a complete reply.
		Util.writeUtf8JSON(response, JSON.toJSONString(result));
	}
}
