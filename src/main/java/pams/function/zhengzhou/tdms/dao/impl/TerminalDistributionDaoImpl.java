/*
 * Builds and runs Oracle-style SQL over T_TERMINAL_DISTRIBUTION joined to the owning person, that
 * person's department and an optional distributor person. The single-row lookups, the paged list
 * and the count all start from the same FROM/WHERE text. The list and the count also share one
 * filter builder, so a count and a page taken with the same bean cover the same rows. Each filter
 * appends its placeholder and its parameter together, which keeps the parameter list in
 * placeholder order.
 */
package pams.function.zhengzhou.tdms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.zhengzhou.tdms.bean.QueryTerminalBean;
import pams.function.zhengzhou.tdms.bean.TerminalInfo;
import pams.function.zhengzhou.tdms.dao.TerminalDistributionDao;
import pams.function.zhengzhou.tdms.entity.TerminalDistribution;

@Repository
public class TerminalDistributionDaoImpl implements TerminalDistributionDao {
	@Autowired
	private BaseDao baseDao;

	@Override
	public TerminalInfo getTerminalInfoByImei(String imei) {
		StringBuilder sb = new StringBuilder();
		sb.append(buildSqlField());
		sb.append(buildSqlFrom());
		// buildSqlFrom already ends in an open WHERE clause, so extra criteria are added with
		// "and".
		sb.append(" and t.IMEI = ? ");

		List<TerminalInfo> list = (List<TerminalInfo>) baseDao.getListBySQL(sb.toString(), new Object[]{imei},
				TerminalInfo.class);
		// Returns the first matching row, or null when nothing matches.
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	@Override
	public void distrib(String id, String distributorId) {
		// The distribution time comes from the database clock rather than the application server.
		String sql = "update T_TERMINAL_DISTRIBUTION set STATE = 1, DISTRIBUTOR_ID = ?, " +
				"DISTRIBUTION_TIME = sysdate where id = ?";
		baseDao.updateBySql(sql, new Object[]{distributorId, id});
	}

	@Override
	public List<TerminalInfo> list(QueryTerminalBean bean, Page page) {
		// The count query and the data query get the same FROM, filter and ORDER BY tail, so both
		// are built over identical rows.
		StringBuilder count = new StringBuilder("select count(*) ");
		StringBuilder field = new StringBuilder();
		field.append(buildSqlField());
		StringBuilder sb = new StringBuilder();
		sb.append(buildSqlFrom());
		List<Object> param = new ArrayList<Object>();

		// Filters must be appended before ORDER BY, because ORDER BY has to come last in the
		// statement.
		buildSqlCondition(sb, param, bean);

		// When results are filtered by distributor, the newest distributions come first; otherwise
		// the newest created records do. t.id breaks ties so page boundaries stay stable.
		if(Strings.isNotEmpty(bean.getDistributorId())) {
			sb.append(" order by t.DISTRIBUTION_TIME desc, t.id ");
		} else {
			sb.append(" order by t.CREATED_TIME desc, t.id ");
		}

		return (List<TerminalInfo>) baseDao.getListBySQL(count.append(sb).toString(),
				field.append(sb).toString(), param.toArray(new Object[param.size()]),
				page,
				TerminalInfo.class);
	}

	@Override
	public TerminalInfo getTerminalInfoById(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append(buildSqlField());
		sb.append(buildSqlFrom());
		sb.append(" and t.id = ? ");

		List<TerminalInfo> list = (List<TerminalInfo>) baseDao.getListBySQL(sb.toString(), new Object[]{id},
				TerminalInfo.class);
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	@Override
	public void save(TerminalDistribution terminalDistribution) {
		baseDao.create(terminalDistribution);
	}

	@Override
	public void update(TerminalDistribution terminalDistribution) {
		baseDao.update(terminalDistribution);
	}

	@Override
	public BigDecimal queryCount(QueryTerminalBean terminalBean) {
		StringBuilder sql = new StringBuilder("select count(*) ");
		sql.append(buildSqlFrom());
		List<Object> param = new ArrayList<Object>();

		buildSqlCondition(sql, param, terminalBean);

		return (BigDecimal) baseDao.getObjectBySQL(sql.toString(), param.toArray());
	}

	@Override
	public TerminalDistribution queryById(String id) {
		return (TerminalDistribution) baseDao.getObjectByHQL("from TerminalDistribution t where t.id = ?",
				new Object[]{id});
	}

	private String buildSqlFrom() {
		StringBuilder sb = new StringBuilder();

		// The LEFT JOIN keeps rows that have no distributor yet, and distributorName is null for
		// them. The comma joins act as inner joins, so a row whose person or department is missing
		// is dropped.
		sb.append(" from T_TERMINAL_DISTRIBUTION t LEFT JOIN t_person p2 ON " +
				"t.distributor_id = p2.id, T_PERSON p1, T_DEPARTMENT d ")
				.append(" where ").append(" t.PERSON_ID = p1.id ")
				.append(" and d.ID = p1.DEP_ID ");

		return sb.toString();
	}

	private String buildSqlField() {
		// The quoted aliases keep their camelCase spelling, which Oracle would otherwise fold to
		// upper case. The result columns can then map onto TerminalInfo properties.
		StringBuilder field = new StringBuilder("select  ")
				.append(" t.ID as \"id\" ")
				.append(" ,t.STATE as \"state\" ")
				.append(" ,to_char(t.DISTRIBUTION_TIME, 'yyyy-MM-DD HH24:MI:SS') as \"distributionTimeShow\" ")
				.append(" ,t.TERMINAL_MODEL as \"terminalModel\" ")
				.append(" ,t.TERMINAL_BRAND as \"terminalBrand\" ")
				.append(" ,t.IMEI as \"imei\" ")
				.append(" ,p1.CODE as \"code\" ")
				.append(" ,p1.NAME as \"personName\" ")
				.append(" ,p1.id as \"personId\" ")
				.append(" ,d.NAME as \"depName\" ")
				.append(" ,p2.NAME as \"distributorName\" ")
				.append(" ,p1.IDENTIFIER as \"idNo\" ")
				.append(" ,to_char(t.CREATED_TIME, 'yyyy-MM-DD HH24:MI:SS') as \"createTimeShow\" ")
				.append(" ,t.IMEI_WORK_SYS as \"imeiWorkSys\"");

		return field.toString();
	}

	private void buildSqlCondition(StringBuilder sb, List<Object> param, QueryTerminalBean bean) {
		if(Strings.isNotEmpty(bean.getDistributorId())) {
			sb.append(" and t.DISTRIBUTOR_ID = ? ");
			param.add(bean.getDistributorId());
		}

		if(Strings.isNotEmpty(bean.getImei())) {
			// A contains-match: for example, the input "123" becomes "%123%" and matches the IMEI
			// "9912345".
			sb.append(" and t.IMEI like ? ");
			param.add("%" + bean.getImei() + "%");
		}

		if(Strings.isNotEmpty(bean.getCode())) {
			sb.append(" and p1.CODE like ? ");
			param.add("%" + bean.getCode() + "%");
		}

		if(Strings.isNotEmpty(bean.getName())) {
			sb.append(" and p1.NAME like ? ");
			param.add("%" + bean.getName() + "%");
		}

		if(Strings.isNotEmpty(bean.getState())) {
			sb.append(" and t.STATE = ? ");
			param.add(bean.getState());
		}

		if(Strings.isNotEmpty(bean.getIdentifier())) {
			sb.append(" and p1.IDENTIFIER = ?");
			param.add(bean.getIdentifier());
		}

		if(Strings.isNotEmpty(bean.getDepId())) {
			// 包含下级部门时按部门树查询
			if(Strings.isNotEmpty(bean.getIsContain()) && "1".equals(bean.getIsContain())) {
				// With isContain equal to "1", the hierarchical query walks from depId down
				// through PARENT_ID links. A person in any sub-department therefore matches, not
				// only a person in depId itself.
				sb.append(" and EXISTS (select * from T_DEPARTMENT d where d.ID = p1.DEP_ID start with d.ID = ? " +
						"connect by prior d.ID = d.PARENT_ID )");
			} else {
				sb.append(" and p1.DEP_ID = ? ");
			}
			// Both branches use exactly one placeholder, so a single parameter is added after the
			// if/else.
			param.add(bean.getDepId());
		}
	}
}
