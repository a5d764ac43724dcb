package com.ralvalor.pams.syms.entity;

/**
 * 公共代码（按类型分组的代码与名称）
 */
public class CommonCode {

	private String code;
	private String name;
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
