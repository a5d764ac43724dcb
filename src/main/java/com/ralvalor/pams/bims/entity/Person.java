/*
 * Mutable record of one person, filled by UserManageServiceImpl from T_PERSON and carried inside
 * the session's Operator. That service always attaches a Department, even when the person has no
 * matching department row; its code and name are then null.
 */
package com.ralvalor.pams.bims.entity;

/**
 * 人员
 */
public class Person {

	private String id;
	private String code;
	private String name;
	//主题码
	private String theme;
	private Department department;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}
}
