/*
 * Declares the app management operations: list and history queries that return JSON strings,
 * detail lookups that return AppBean, state-changing actions that return a PageBean reply, and
 * lookups of dictionaries and release scopes. Every method except getDivisionCode may throw any
 * Exception, so callers must catch broadly. getDivisionCode declares only
 * UnsupportedEncodingException.
 */
package pams.function.mdp.app.service;

import com.ralvalor.pams.common.bean.PageParam;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import pams.function.mdp.app.bean.AppBean;
import pams.function.mdp.app.bean.PageBean;

/**
 * 应用管理：通过MDP服务器管理应用及应用申请
 */
public interface AppManagerService {

	/** 查询应用列表（申请表或已发布表），返回rows/total的JSON */
	String queryList(AppBean appBean, PageParam page) throws Exception;

	/** 查询应用的历史版本，返回rows/total的JSON */
	String queryHistoryList(String appId, PageParam page, String operator) throws Exception;

	/**
	 * This form looks up by app id alone; the three-argument overload also takes an application id
	 * and an operator.
	 */
	AppBean getAppManager(String appId) throws Exception;

	AppBean getAppManager(String applyId, String appId, String operator) throws Exception;

	/**
	 * Action methods return a PageBean with no type argument, so callers read state themselves and
	 * must cast data.
	 */
	PageBean recommend(String appId, String recommend, String creatorId) throws Exception;

	PageBean zjbb(String appId, String recommend, String creatorId) throws Exception;

	PageBean upAndDownApp(String appId, String showStatus, String creatorId) throws Exception;

	PageBean appAduit(String auditUserId, String applyId, String auditResult, String approveStatus, String lockVersion) throws Exception;

	PageBean createApp(String appId, String applyId, String operator, String lockVersion) throws Exception;

	PageBean updateApp(String appId, String applyId, String operator, String lockVersion) throws Exception;

	PageBean setAppEnableOrDisable(String appId, String able, String operator) throws Exception;

	PageBean setAppResEnableOrDisable(String appId, String able, String operator) throws Exception;

	PageBean setAppVersionRollback(String appId, String operator) throws Exception;

	PageBean silentInstall(String appId, String silentInstall, String updateId) throws Exception;

	List<Map<String, Object>> getMdpDictByType(String type) throws Exception;

	/**
	 * Returns nothing, so a failure can only surface as an exception.
	 */
	void setReleaseScope(String appId, String area) throws Exception;

	Object getAppReleaseScope(String appId) throws Exception;

	Object getAllReleaseScope() throws Exception;

	String getDivisionCode() throws UnsupportedEncodingException;
}
