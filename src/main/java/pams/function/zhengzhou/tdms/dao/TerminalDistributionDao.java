package pams.function.zhengzhou.tdms.dao;

import com.ralvalor.pams.common.util.Page;

import java.math.BigDecimal;
import java.util.List;

import pams.function.zhengzhou.tdms.bean.QueryTerminalBean;
import pams.function.zhengzhou.tdms.bean.TerminalInfo;
import pams.function.zhengzhou.tdms.entity.TerminalDistribution;

/***
 * 终端分发管理
 *
 */
public interface TerminalDistributionDao {

	/**
	 * 根据IMEI获取终端信息
	 * @param imei
	 * @return
	 */
	public TerminalInfo getTerminalInfoByImei(String imei);

	/**
	 * 更新分发的终端信息
	 * @param id
	 * @param loginPersonId
	 */
	public void distrib(String id, String loginPersonId);

	/**
	 * 列表查询
	 * @param bean
	 * @param page
	 * @return
	 */
	public List<TerminalInfo> list(QueryTerminalBean bean, Page page);

	/**
	 * 根据id获取信息
	 * @param id
	 * @return
	 */
	public TerminalInfo getTerminalInfoById(String id);

	/**
	 * 保存分发信息
	 * @param terminalDistribution
	 */
	public void save(TerminalDistribution terminalDistribution);

	/**
	 * 更新分发信息
	 * @param terminalDistribution
	 */
	public void update(TerminalDistribution terminalDistribution);

	/**
	 * 查询
	 * @param terminalBean
	 * @return
	 */
	public BigDecimal queryCount(QueryTerminalBean terminalBean);

	/**
	 * 根据id获取信息
	 * @param id
	 * @return
	 */
	public TerminalDistribution queryById(String id);

}
