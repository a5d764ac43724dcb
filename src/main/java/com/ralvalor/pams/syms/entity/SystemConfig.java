/*
 * Mutable configuration row with id, name, code, value and note. Rows form a tree: type holds the
 * parent row's id, and cSystemConfig holds the children that SystemConfigServiceImpl loads.
 */
package com.ralvalor.pams.syms.entity;

import java.util.List;

/**
 * 系统配置；type为父配置id，cSystemConfig为子配置
 */
public class SystemConfig {

	private String id;
	private String name;
	private String code;
	private String value;
	private String note;
	/**
	 * Holds the parent's id, not a category name; children are found by querying rows whose TYPE
	 * equals the parent's id.
	 */
	private String type;
	/**
	 * Filled only by getByCode and getById, and only one level deep; rows returned by getByType
	 * leave it null.
	 */
	private List<SystemConfig> cSystemConfig;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<SystemConfig> getcSystemConfig() {
		return cSystemConfig;
	}

	public void setcSystemConfig(List<SystemConfig> cSystemConfig) {
		this.cSystemConfig = cSystemConfig;
	}
}
