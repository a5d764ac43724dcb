/*
 * Reads and writes T_SYSTEM_CONFIG rows, which form a parent-child tree through TYPE holding the
 * parent id. Lookups by code or by id attach one level of children sorted by code.
 * updateDInfoConfig saves each submitted value, then copies it to same-code children of sibling
 * groups chosen from the two flags. Every query binds its values as parameters.
 */
package com.ralvalor.pams.syms.service.impl;

import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
public class SystemConfigServiceImpl implements SystemConfigService {

	private static final String NOTDIVERSION = "0";
	private static final String DINFO = "-Dinfo";
	private static final String _FJ = "_FJ";
	/**
	 * Shared column list; MAPPER reads these exact column names, so the two must change together.
	 */
	private static final String SELECT = "select ID, NAME, CODE, CONFIG_VALUE, NOTE, TYPE from T_SYSTEM_CONFIG ";

	private static final RowMapper<SystemConfig> MAPPER = (rs, i) -> {
		SystemConfig config = new SystemConfig();
		config.setId(rs.getString("ID"));
		config.setName(rs.getString("NAME"));
		config.setCode(rs.getString("CODE"));
		config.setValue(rs.getString("CONFIG_VALUE"));
		config.setNote(rs.getString("NOTE"));
		config.setType(rs.getString("TYPE"));
		return config;
	};

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private ResourceBundleMessageSource message;

	@Override
	public SystemConfig getByCode(String code) {
		return withChildren(jdbcTemplate.query(SELECT + "where CODE = ?", MAPPER, code));
	}

	@Override
	public SystemConfig getById(String id) {
		return withChildren(jdbcTemplate.query(SELECT + "where ID = ?", MAPPER, id));
	}

	private SystemConfig withChildren(List<SystemConfig> list) {
		if (list.isEmpty()) {
			return null;
		}
		SystemConfig config = list.get(0);
		// Children come from getByType and are loaded one level only; their own cSystemConfig
		// stays null.
		config.setcSystemConfig(getByType(config.getId()));
		return config;
	}

	@Override
	public List<SystemConfig> getByType(String type) {
		return jdbcTemplate.query(SELECT + "where TYPE = ? order by CODE", MAPPER, type);
	}

	@Override
	public String getValueByCode(String code) {
		// When several rows share the code, the first value is returned. A NULL value also yields
		// null, the same as a missing code.
		List<String> list = jdbcTemplate.queryForList("select CONFIG_VALUE from T_SYSTEM_CONFIG where CODE = ?", String.class, code);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void update(SystemConfig systemConfig) {
		// Writes only the value, matched by id; an unknown id updates no rows and raises no error.
		jdbcTemplate.update("update T_SYSTEM_CONFIG set CONFIG_VALUE = ? where ID = ?", systemConfig.getValue(), systemConfig.getId());
	}

	@Override
	public Map<String, String> updateDInfoConfig(List<SystemConfig> list, String isDiversionCom, String isDiversionPersonType) {
		// An empty list skips the loop and still reports success.
		for (SystemConfig config : list) {
			update(config);
			// Finds the item's own code and its parent group's code. queryForMap throws when the
			// id has no row or the row has no parent, which ends the method at that item.
			Map<String, Object> row = jdbcTemplate.queryForMap("select c.CODE, p.CODE GROUP_CODE from T_SYSTEM_CONFIG c "
					+ "join T_SYSTEM_CONFIG p on c.TYPE = p.ID where c.ID = ?", config.getId());
			String group = (String) row.get("GROUP_CODE");
			//不显示的分组跟随显示的分组：不分流时 -Dinfo(_FJ) 同步到 -Dinfo_DX(_FJ)、-Dinfo_LT(_FJ)，不分类型时同步到各自的 _FJ 分组
			List<String> groups = new ArrayList<String>();
			groups.add(group);
			// Example: with isDiversionCom "0" and group "-Dinfo_FJ", the suffix is "_FJ", which
			// adds "-Dinfo_DX_FJ" and "-Dinfo_LT_FJ". Any other group, such as "-Dinfo_DX", is not
			// expanded here.
			if (NOTDIVERSION.equals(isDiversionCom) && (DINFO.equals(group) || (DINFO + _FJ).equals(group))) {
				String suffix = group.substring(DINFO.length());
				groups.add(DINFO + "_DX" + suffix);
				groups.add(DINFO + "_LT" + suffix);
			}
			// When the person-type flag is "0", each group not already ending in _FJ gains its _FJ
			// twin. For example, [-Dinfo, -Dinfo_DX, -Dinfo_LT] grows to six entries.
			if (NOTDIVERSION.equals(isDiversionPersonType)) {
				// Iterates over a copy because the loop body appends to groups; iterating the live
				// list would throw ConcurrentModificationException.
				for (String g : new ArrayList<String>(groups)) {
					if (!g.endsWith(_FJ)) {
						groups.add(g + _FJ);
					}
				}
			}
			// Skips index 0, the item's own group, which update already saved. In each other
			// group, the child with the same CODE gets the value; a group code with no row matches
			// nothing.
			for (String g : groups.subList(1, groups.size())) {
				jdbcTemplate.update("update T_SYSTEM_CONFIG set CONFIG_VALUE = ? where CODE = ? and TYPE = "
						+ "(select ID from T_SYSTEM_CONFIG where CODE = ?)", config.getValue(), row.get("CODE"), g);
			}
		}
		// Reached only after every item succeeded, so flag is always "1" here; a failing statement
		// propagates as an exception instead.
		Map<String, String> map = new HashMap<String, String>();
		map.put("flag", "1");
		map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
		return map;
	}
}
