/*
 * Drives the system-configuration screen at BASE through MockMvc and checks, with direct SQL, what
 * it leaves in T_SYSTEM_CONFIG and T_OPERATE_LOG. index opens the screen, queryD lists
 * configuration rows and update posts a JSON save. value and flag then read the table back,
 * because the query call itself stores the flags it used and rewrites group values. Groups are
 * parent rows and items are child rows whose TYPE holds the parent's ID, which is why value joins
 * the table to itself.
 */
package com.ralvalor.pams.syms.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTestSupport;
import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.servlet.ModelAndView;

public class DInfoSysConfigControllerTest extends WebTestSupport {

	private static final String BASE = "/syms/dinfo_sysconfigcontroller/";

	private ModelAndView index(String menuId) throws Exception {
		return perform(MockMvcRequestBuilders.get(BASE + "index.do").param("menuId", menuId)).getModelAndView();
	}

	private JSONArray queryD(String... params) throws Exception {
		return json(JSONObject.class, BASE + "queryD.do", params).getJSONArray("rows");
	}

	/**
	 * Finds the item row c by its code inside the group row p with the given code. queryForObject
	 * throws when no row or several rows match, so a missing item fails the test instead of
	 * yielding null.
	 */
	private String value(String group, String code) {
		return jdbc.queryForObject("select c.CONFIG_VALUE from T_SYSTEM_CONFIG c join T_SYSTEM_CONFIG p on c.TYPE = p.ID "
				+ "where p.CODE = ? and c.CODE = ?", String.class, group, code);
	}

	private String flag(String code) {
		return jdbc.queryForObject("select CONFIG_VALUE from T_SYSTEM_CONFIG where CODE = ?", String.class, code);
	}

	@Test
	public void indexShowsThemesAndFlags() throws Exception {
		ModelAndView screen = index("2");
		Map<String, Object> model = screen.getModel();
		assertEquals("syms/dinfoSysConfig/index", screen.getViewName());
		assertEquals("default", ((SystemConfig) model.get("sysCfgTheme")).getValue());
		assertEquals("blue", model.get("theme"));
		assertEquals("1", model.get("isDiversionCom"));
		assertEquals("1", model.get("isDiversionPersonType"));
	}

	@Test
	public void indexOfUnknownMenuShowsError() throws Exception {
		ModelAndView screen = index("404");
		assertEquals("error/error", screen.getViewName());
		assertNotNull(screen.getModel().get("errMsg"));
	}

	@Test
	public void queryReturnsTheGroupsTheFlagsChooseAndStoresTheFlags() throws Exception {
		// Each case is {isDiversionComF, isDiversionPersonTypeF, expected group names split by
		// spaces}. The group count grows from two with both flags off to seven with both on.
		String[][] cases = {
				{ "0", "0", "设备信息 设备信息（第三方）" },
				{ "0", "1", "设备信息 设备信息（第三方） 设备信息（辅警）" },
				{ "1", "0", "设备信息 设备信息（第三方） 设备信息（电信） 设备信息（联通）" },
				{ "1", "1", "设备信息 设备信息（电信辅警） 设备信息（第三方） 设备信息（联通辅警） 设备信息（辅警） 设备信息（电信） 设备信息（联通）" } };
		for (String[] c : cases) {
			// the page's own flags are empty, so the parent page's are used
			JSONArray rows = queryD("isDiversionCom", "", "isDiversionPersonType", "", "isDiversionComF", c[0], "isDiversionPersonTypeF", c[1]);
			// A TreeSet reduces the many rows of each group to distinct names, so neither row
			// order nor item count affects the comparison.
			TreeSet<String> groups = new TreeSet<String>();
			for (Object row : rows) {
				groups.add(((JSONObject) row).getString("group"));
			}
			assertEquals(new TreeSet<String>(Arrays.asList(c[2].split(" "))), groups);
			// After each pass the flag rows hold the parent flags that pass used.
			assertEquals(c[0], flag("-Dinfo_IS_DIVERSION_COM"));
			assertEquals(c[1], flag("-Dinfo_IS_DIVERSION_PERSONTYPE"));
		}
		// With the page's own flags set and no parent flags, the first three rows must be the apn,
		// heartbeat and vpnHost items, in this order.
		JSONArray rows = queryD("isDiversionCom", "1", "isDiversionPersonType", "1");
		assertEquals(Arrays.asList("dinfo.apn", "dinfo.heartbeat", "dinfo.vpnHost"),
				Arrays.asList(rows.getJSONObject(0).getString("code"), rows.getJSONObject(1).getString("code"), rows.getJSONObject(2).getString("code")));
	}

	@Test
	public void queryFoldsHiddenGroupsOntoShownOnes() throws Exception {
		// The query rewrites group values: with com 1 and person-type 0, -Dinfo_DX_FJ ends equal
		// to -Dinfo_DX (ctnet) and -Dinfo_FJ holds cmnet.
		queryD("isDiversionCom", "1", "isDiversionPersonType", "0");
		assertEquals("ctnet", value("-Dinfo_DX_FJ", "dinfo.apn"));
		assertEquals("3gnet", value("-Dinfo_LT_FJ", "dinfo.apn"));
		assertEquals("cmnet", value("-Dinfo_FJ", "dinfo.apn"));
		assertEquals("ctnet", value("-Dinfo_DX", "dinfo.apn"));

		// This call runs on the state the first call left. Turning both flags off sets all five
		// groups to cmnet, and the loop's message names any group that fails. The third-party
		// group's item keeps its own value.
		queryD("isDiversionCom", "0", "isDiversionPersonType", "0");
		for (String group : new String[] { "-Dinfo_DX", "-Dinfo_LT", "-Dinfo_FJ", "-Dinfo_DX_FJ", "-Dinfo_LT_FJ" }) {
			assertEquals(group, "cmnet", value(group, "dinfo.apn"));
		}
		assertEquals("https://third.example.org", value("-Dinfo_THIRD", "dinfo.thirdUrl"));
	}

	@Test
	public void queryFiltersGroupsByName() throws Exception {
		JSONArray third = queryD("isDiversionCom", "1", "isDiversionPersonType", "1", "name", "第三方");
		assertEquals(1, third.size());
		assertEquals("dinfo.thirdUrl", third.getJSONObject(0).getString("code"));
		// a child's name matches: its whole group comes back
		assertEquals(18, queryD("isDiversionCom", "1", "isDiversionPersonType", "1", "name", "心跳").size());
		assertEquals(0, queryD("isDiversionCom", "1", "isDiversionPersonType", "1", "name", "无此项").size());
	}

	/**
	 * Opens the menu 2 screen before each save, so every update.do follows an index.do. The
	 * reply's flag is "1" on success and "0" on failure.
	 */
	private JSONObject update(String body) throws Exception {
		index("2");
		return JSONObject.parseObject(perform(MockMvcRequestBuilders.post(BASE + "update.do")
				.contentType(MediaType.APPLICATION_JSON).content(body)).getResponse().getContentAsString());
	}

	@Test
	public void updateSavesValuesByTheFlagsAndLogs() throws Exception {
		int logs = logRows();
		// With both flags on, item 201 lands in -Dinfo's apn and item 232 in -Dinfo_LT's
		// heartbeat. -Dinfo_DX keeps ctnet, so the saved value is not copied to other groups.
		JSONObject reply = update("{\"isDiversionCom\":\"1\",\"isDiversionPersonType\":\"1\",\"systemConfigs\":[{\"id\":\"201\",\"value\":\"apn1\"},{\"id\":\"232\",\"value\":\"30\"}]}");
		assertEquals("1", reply.getString("flag"));
		assertEquals("apn1", value("-Dinfo", "dinfo.apn"));
		assertEquals("30", value("-Dinfo_LT", "dinfo.heartbeat"));
		assertEquals("ctnet", value("-Dinfo_DX", "dinfo.apn"));
		assertEquals(logs + 1, logRows());
		List<Map<String, Object>> log = jdbc.queryForList("select * from T_OPERATE_LOG order by ID desc limit 1");
		assertEquals("admin", log.get(0).get("PERSON_CODE"));
		assertEquals("DINFO_CONFIG", log.get(0).get("MENU_CODE"));
		assertEquals(1, log.get(0).get("OPERATE_RESULT"));

		// With com off and person-type on, saving item 211 alone puts its value in both
		// -Dinfo_DX_FJ and -Dinfo_LT_FJ, and -Dinfo stays at apn1.
		update("{\"isDiversionCom\":\"0\",\"isDiversionPersonType\":\"1\",\"systemConfigs\":[{\"id\":\"211\",\"value\":\"apn-fj\"}]}");
		assertEquals("apn-fj", value("-Dinfo_DX_FJ", "dinfo.apn"));
		assertEquals("apn-fj", value("-Dinfo_LT_FJ", "dinfo.apn"));
		assertEquals("apn1", value("-Dinfo", "dinfo.apn"));
	}

	@Test
	public void updateOfUnknownItemFailsAndLogsTheFailure() throws Exception {
		// A single unknown id makes the whole save answer flag 0, and the log row records result
		// 0.
		JSONObject reply = update("{\"isDiversionCom\":\"1\",\"isDiversionPersonType\":\"1\",\"systemConfigs\":[{\"id\":\"999\",\"value\":\"x\"}]}");
		assertEquals("0", reply.getString("flag"));
		assertEquals(0, (int) jdbc.queryForObject("select OPERATE_RESULT from T_OPERATE_LOG order by ID desc limit 1", Integer.class));
	}
}
