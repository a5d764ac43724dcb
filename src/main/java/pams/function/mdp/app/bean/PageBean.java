/*
 * Generic reply of a state plus data of type T; Util.readValue parses it with T bound, so data
 * comes back typed.
 */
package pams.function.mdp.app.bean;

/**
 * MDP应答：state（1成功，0失败）与data（成功时为数据，失败时为原因）
 */
public class PageBean<T> {

	private String state;
	private T data;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
