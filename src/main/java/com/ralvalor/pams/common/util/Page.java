/*
 * Immutable pair of page number and rows per page, set once in the constructor.
 */
package com.ralvalor.pams.common.util;

/**
 * 分页信息：页码与每页条数
 */
public class Page {

	private Integer page;
	private Integer rp;

	public Page(Integer page, Integer rp) {
		this.page = page;
		this.rp = rp;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getRp() {
		return rp;
	}
}
