/*
 * Holds only a code's name, the single column that CommonCodePbServiceImpl reads.
 */
package com.ralvalor.pams.syms.entity;

/**
 * 公共代码（按类型分组的代码及其名称）
 */
public class CommonCode {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
