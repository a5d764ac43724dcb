/*
 * Loads one person by id with a single parameterized query that left-joins the department, mapping
 * each row into a Person with a nested Department. The first row is returned, or null when no row
 * matches.
 */
package com.ralvalor.pams.bims.service.impl;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class UserManageServiceImpl implements UserManageService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public Person getPersonByPersonId(String personId) {
		String sql = "select p.ID, p.CODE, p.NAME, p.THEME, d.CODE DEP_CODE, d.NAME DEP_NAME "
				+ "from T_PERSON p left join T_DEPARTMENT d on p.DEPARTMENT_ID = d.ID where p.ID = ?";
		// The left join keeps persons without a department; DEP_CODE and DEP_NAME then read as
		// null, so the attached Department holds nulls rather than being absent.
		List<Person> list = jdbcTemplate.query(sql, (rs, i) -> {
			Person person = new Person();
			person.setId(rs.getString("ID"));
			person.setCode(rs.getString("CODE"));
			person.setName(rs.getString("NAME"));
			person.setTheme(rs.getString("THEME"));
			Department department = new Department();
			department.setCode(rs.getString("DEP_CODE"));
			department.setName(rs.getString("DEP_NAME"));
			person.setDepartment(department);
			return person;
		}, personId);
		// Only the first row is used; any further rows with the same ID are discarded.
		return list.isEmpty() ? null : list.get(0);
	}
}
