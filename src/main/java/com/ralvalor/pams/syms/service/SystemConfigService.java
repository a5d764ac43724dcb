package com.ralvalor.pams.syms.service;

import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;
import java.util.Map;

/**
 * 系统配置
 */
public interface SystemConfigService {

	/** 按code查询配置（含按code排序的子配置），不存在时返回null */
	SystemConfig getByCode(String code);

	/** 按id查询配置（含按code排序的子配置），不存在时返回null */
	SystemConfig getById(String id);

	/** 查询父配置id为type的子配置，按code排序 */
	List<SystemConfig> getByType(String type);

	/** 按code取配置值，不存在时返回null */
	String getValueByCode(String code);

	/** 保存配置值 */
	void update(SystemConfig systemConfig);

	/**
	 * 按分流标识更新子类配置：保存各项的值，并同步到因标识为"0"而不显示的分组中同code的子配置
	 * @return flag（1成功，0失败）与message
	 */
	Map<String, String> updateDInfoConfig(List<SystemConfig> list, String isDiversionCom, String isDiversionPersonType);
}
