/*
 * Request body for updating dinfo settings. It carries the changed SystemConfig items plus two
 * flags that SystemConfigService.updateDInfoConfig reads; a value of "0" in either flag makes
 * saved values also copy into the groups that are not shown.
 */
package com.ralvalor.pams.syms.bean;

import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;

/**
 * dinfo配置修改请求：修改的配置项与分流、分类型标识
 */
public class DinfoUpdataBean {

	private List<SystemConfig> systemConfigs;
	private String isDiversionCom;
	private String isDiversionPersonType;

	public List<SystemConfig> getSystemConfigs() {
		return systemConfigs;
	}

	public void setSystemConfigs(List<SystemConfig> systemConfigs) {
		this.systemConfigs = systemConfigs;
	}

	public String getIsDiversionCom() {
		return isDiversionCom;
	}

	public void setIsDiversionCom(String isDiversionCom) {
		this.isDiversionCom = isDiversionCom;
	}

	public String getIsDiversionPersonType() {
		return isDiversionPersonType;
	}

	public void setIsDiversionPersonType(String isDiversionPersonType) {
		this.isDiversionPersonType = isDiversionPersonType;
	}
}
