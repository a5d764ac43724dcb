/*
 * Same reply shape as PageBean, but data is a list of T, for replies that carry several items.
 */
package pams.function.mdp.app.bean;

import java.util.List;

/**
 * MDP列表应答：state与data列表
 */
public class PageBeanList<T> {

	private String state;
	private List<T> data;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
