package com.ralvalor.pams.syms.service;

import com.ralvalor.pams.syms.entity.CommonCode;

/**
 * 公共代码
 */
public interface CommonCodePbService {

	/** 按代码与类型查询，不存在时返回null */
	CommonCode getByCode(String code, String type);
}
