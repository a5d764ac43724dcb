package com.ralvalor.pams.bims.service;

import com.ralvalor.pams.bims.entity.Person;

/**
 * 人员管理
 */
public interface UserManageService {

	/** 按人员id查询人员（含部门），不存在时返回null */
	Person getPersonByPersonId(String personId);
}
