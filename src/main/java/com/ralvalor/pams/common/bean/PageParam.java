/*
 * Request parameters that bind a menu id and parent id together with paging values page and rows.
 * Integer types let page and rows stay null when the request omits them, so check before doing
 * arithmetic.
 */
package com.ralvalor.pams.common.bean;

/**
 * 页面请求参数：菜单信息与分页信息
 */
public class PageParam {

	private String menuId;
	private String parentId;
	private Integer page;
	private Integer rows;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getRows() {
		return rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}
}
