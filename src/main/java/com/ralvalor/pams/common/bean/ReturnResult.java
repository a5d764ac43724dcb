/*
 * Holds a return code and message text for an operation's outcome; both are free strings with no
 * fixed set of values.
 */
package com.ralvalor.pams.common.bean;

/**
 * 操作结果：返回码与提示信息
 */
public class ReturnResult {

	private String rtnCode;
	private String rtnMsg;

	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	public String getRtnMsg() {
		return rtnMsg;
	}

	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}
}
