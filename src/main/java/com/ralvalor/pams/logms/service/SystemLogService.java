package com.ralvalor.pams.logms.service;

/**
 * 系统日志
 */
public interface SystemLogService {

	/**
	 * 保存操作日志
	 * @param operateType 操作类型（1查询，2变更，3设置）
	 * @param operateResult 操作结果（1成功，0失败）
	 */
	void saveOperateLog(String personCode, String personName, String departmentCode, String departmentName,
			String loginIp, int operateType, int operateResult, String operateContent, String operateObject,
			String note, String menuCode, String menuName);
}
