/*
 * Looks up a common code's name by code and type with one parameterized query, and maps NAME onto
 * CommonCode through BeanPropertyRowMapper. Returns the first match, or null when nothing matches.
 */
package com.ralvalor.pams.syms.service.impl;

import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class CommonCodePbServiceImpl implements CommonCodePbService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public CommonCode getByCode(String code, String type) {
		// BeanPropertyRowMapper matches column NAME to the name property; any new property also
		// needs its column in this select.
		List<CommonCode> list = jdbcTemplate.query("select NAME from T_COMMON_CODE where CODE = ? and TYPE = ?",
				new BeanPropertyRowMapper<>(CommonCode.class), code, type);
		return list.isEmpty() ? null : list.get(0);
	}
}
