/*
 * Carries the app id, app name, package name and message, which MsgPushServiceImpl URL-encodes
 * into form fields of the same names when it posts an update notice.
 */
package com.ralvalor.pams.tims.bean;

/**
 * 应用升级推送内容
 */
public class AppNoticeBean {

	private String appId;
	private String appName;
	private String packageName;
	private String msg;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
