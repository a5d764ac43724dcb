/*
 * Exercises the app-management screens and JSON calls at BASE through MockMvc, with the outside
 * servers answered by an MdpStandIn. Before each test, a new MdpStandIn loads stubs/mdp-data.json
 * and starts on a free port, the four server-URL rows of T_SYSTEM_CONFIG are pointed at it, and
 * index.do is opened. After each test the server is stopped, so app and application state starts
 * from the data file in every test. screen returns ModelAndView results and call returns JSON
 * replies; published, app and history build on call to read back what a change did. assertDone
 * treats rtnCode "0" as success, while setReleaseScope.do answers "1" on success.
 */
package pams.function.mdp.app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTestSupport;

import mdp.MdpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.servlet.ModelAndView;

import pams.function.mdp.app.bean.AppBean;

public class AppManagerControlerTest extends WebTestSupport {

	private static final String BASE = "/app/AppManagerControler/";

	private MdpStandIn mdp;

	@Before
	public void openScreenWithStandIn() throws Exception {
		// Port 0 lets the JDK server pick a free port, which port() reads back. The data file path
		// resolves against the working directory.
		mdp = new MdpStandIn().start(0, "stubs/mdp-data.json");
		jdbc.update("update T_SYSTEM_CONFIG set CONFIG_VALUE = ? where CODE in "
				+ "('MDP_SERVER_URL', 'APP_ROAM_CENTER_URL', 'UAS_SERVER_URL', 'MSG_PUSH_SERVER_URL')", "http://localhost:" + mdp.port());
		// A wrong view here fails setup, and with it every test.
		assertEquals("app/appManager/default/index", screen("index.do", "menuId", "1").getViewName());
	}

	@After
	public void stopStandIn() {
		mdp.stop();
	}

	/**
	 * params are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException when the
	 * missing value is read.
	 */
	private ModelAndView screen(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(BASE + path);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return perform(request).getModelAndView();
	}

	private JSONObject call(String path, String... params) throws Exception {
		return json(JSONObject.class, BASE + path, params);
	}

	/**
	 * Prepends applyStatus=1 and publishStatus=1, which routes the listing to published apps; the
	 * caller's params follow. For example, published("appStatus", "1") sends applyStatus,
	 * publishStatus and appStatus.
	 */
	private JSONArray published(String... params) throws Exception {
		String[] all = new String[params.length + 4];
		System.arraycopy(new String[] { "applyStatus", "1", "publishStatus", "1" }, 0, all, 0, 4);
		System.arraycopy(params, 0, all, 4, params.length);
		return call("queryAppList.do", all).getJSONArray("rows");
	}

	/**
	 * Searches only the rows of one published() call made with no page or rows, so an app outside
	 * that page fails with AssertionError as if it were absent.
	 */
	private JSONObject app(String appId) throws Exception {
		for (Object app : published()) {
			if (appId.equals(((JSONObject) app).getString("appId"))) {
				return (JSONObject) app;
			}
		}
		throw new AssertionError("no app " + appId);
	}

	private JSONObject history(String appId) throws Exception {
		return call("queryHistoryList.do", "appId", appId, "page", "1", "rows", "10");
	}

	/**
	 * rtnMsg serves as the failure message, so a refusal shows the server's reason.
	 */
	private void assertDone(JSONObject reply) {
		assertEquals(reply.getString("rtnMsg"), "0", reply.getString("rtnCode"));
	}

	@Test
	public void indexGivesTheFileServerUrl() throws Exception {
		// This file-server address does not follow the port chosen in setup.
		assertEquals("http://localhost:8090/files/", screen("index.do", "menuId", "1").getModel().get("fastdfsUrl"));
	}

	@Test
	public void listRoutesToPublishedTableOnlyWhenBothStatusesAreOne() throws Exception {
		int logs = logRows();
		// The reply carries rows and total, not the data field of MdpStandIn's page reply. The
		// listing also writes one log row.
		JSONObject apps = call("queryAppList.do", "applyStatus", "1", "publishStatus", "1", "page", "1", "rows", "10");
		assertEquals(2, apps.getIntValue("total"));
		assertFalse(apps.containsKey("data"));
		assertEquals("1001", apps.getJSONArray("rows").getJSONObject(0).getString("appId"));
		assertEquals("org.example.recorddata", apps.getJSONArray("rows").getJSONObject(1).getString("appPackage"));
		assertEquals(logs + 1, logRows());

		// applyStatus alone lists applications. With rows 1 and page 2, MdpStandIn's page starts
		// at (2 - 1) * 1 = 1, so the only row is the second approved application, 2003, while
		// total still counts both.
		JSONObject approved = call("queryAppList.do", "applyStatus", "1", "rows", "1", "page", "2");
		assertEquals(2, approved.getIntValue("total"));
		assertEquals("2003", approved.getJSONArray("rows").getJSONObject(0).getString("applyId"));
		// publishStatus alone stays on the applications, none of which is published
		assertEquals(0, call("queryAppList.do", "publishStatus", "1").getIntValue("total"));
		assertEquals(1, call("queryAppList.do", "queryKey", "巡逻").getIntValue("total"));
	}

	@Test
	public void upAndDownShelvesAnApp() throws Exception {
		int logs = logRows();
		// The request and the listing use inverted values: showStatus 0 shelves the app and leaves
		// appStatus "1", and showStatus 1 brings it back to "0".
		assertDone(call("upAndDownApp.do", "appId", "1001", "showStatus", "0"));
		assertEquals(logs + 1, logRows());
		assertEquals("1", app("1001").getString("appStatus"));
		assertEquals(1, published("appStatus", "1").size());
		assertDone(call("upAndDownApp.do", "appId", "1001", "showStatus", "1"));
		assertEquals("0", app("1001").getString("appStatus"));
	}

	@Test
	public void recommendAndWithdraw() throws Exception {
		assertDone(call("recommend.do", "appId", "1002", "recommend", "1"));
		assertEquals("1", app("1002").getString("appRecommendStatus"));
		assertDone(call("recommend.do", "appId", "1002", "recommend", "0"));
		assertEquals("0", app("1002").getString("appRecommendStatus"));
	}

	@Test
	public void labelCallAtConfiguredPathAndRefusalGivesServerReason() throws Exception {
		int logs = logRows();
		// Both the accepted and the refused call write a log row, hence logs + 2, and the refused
		// one records result 0. The rtnMsg is the text MdpStandIn builds from the missing key and
		// id, passed through by the controller.
		assertDone(call("zjbb.do", "appId", "1002", "label", "hot"));
		JSONObject refused = call("zjbb.do", "appId", "9999", "label", "hot");
		assertEquals("1", refused.getString("rtnCode"));
		assertEquals("未找到 appId=9999", refused.getString("rtnMsg"));
		assertEquals(0, (int) jdbc.queryForObject("select OPERATE_RESULT from T_OPERATE_LOG order by ID desc limit 1", Integer.class));
		assertEquals(logs + 2, logRows());
		assertEquals("hot", app("1002").getString("label"));
	}

	@Test
	public void historyIsPagedByPageAndRows() throws Exception {
		// MdpStandIn lists versions newest first, so a page of size 1 holds 1.1.0 on page 1 and
		// 1.0.0 on page 2.
		JSONObject first = call("queryHistoryList.do", "appId", "1001", "page", "1", "rows", "1");
		assertEquals(2, first.getIntValue("total"));
		assertEquals(1, first.getJSONArray("rows").size());
		assertEquals("1.1.0", first.getJSONArray("rows").getJSONObject(0).getString("versionName"));
		assertEquals("1.0.0", call("queryHistoryList.do", "appId", "1001", "page", "2", "rows", "1")
				.getJSONArray("rows").getJSONObject(0).getString("versionName"));
	}

	@Test
	public void detailsOfAppAndOfApplication() throws Exception {
		ModelAndView details = screen("toDetails.do", "appId", "1001");
		assertEquals("app/appManager/default/details", details.getViewName());
		AppBean app = (AppBean) details.getModel().get("appBean");
		assertEquals("警务通讯录", app.getAppName());
		assertEquals("是", app.getHasIconName());
		assertEquals("读取联系人", app.getAppUsesPermission().get(0).getUsesPermission());
		assertEquals(2, app.getAppPictures().size());
		assertEquals("http://localhost:8090/files/", details.getModel().get("fastdfsUrl"));

		// An applyId opens the application's detailsTmp view, whose bean carries lockVersion and
		// the tmp permission list.
		ModelAndView tmp = screen("toDetails.do", "applyId", "2002");
		assertEquals("app/appManager/default/detailsTmp", tmp.getViewName());
		AppBean apply = (AppBean) tmp.getModel().get("appBean");
		assertEquals("2002", apply.getApplyId());
		assertEquals("2", apply.getLockVersion());
		assertEquals("否", apply.getHasIconName());
		assertEquals("访问网络", apply.getTmpAppUsesPermission().get(0).getUsesPermission());
	}

	@Test
	public void auditAndViewScreens() throws Exception {
		ModelAndView audit = screen("toAudit.do", "applyId", "2001", "resApplyId", "2001");
		assertEquals("app/appManager/default/audit", audit.getViewName());
		AppBean apply = (AppBean) audit.getModel().get("appBean");
		assertEquals("移动巡逻", apply.getAppName());
		assertEquals("2001", apply.getApplyId());
		assertEquals("group1/M00/00/03/patrol-icon.png", apply.getTmpAppPictures().get(0).getPicturePath());

		ModelAndView view = screen("toView.do", "appId", "1001");
		assertEquals("app/appManager/default/view", view.getViewName());
		assertEquals("1001", view.getModel().get("appId"));
	}

	@Test
	public void approvalChecksLockVersion() throws Exception {
		// A lockVersion unlike the stored 1 is refused. The matching one succeeds and makes 2001
		// the third approved application, after the two in the data file.
		JSONObject stale = call("appAduit.do", "applyId", "2001", "approveStatus", "1", "lockVersion", "0");
		assertEquals("1", stale.getString("rtnCode"));
		assertEquals("申请已被修改，请刷新后重试", stale.getString("rtnMsg"));
		assertDone(call("appAduit.do", "applyId", "2001", "approveStatus", "1", "lockVersion", "1"));
		assertEquals(3, call("queryAppList.do", "applyStatus", "1").getIntValue("total"));
	}

	@Test
	public void rejectionSendsAuditResult() throws Exception {
		assertDone(call("appAduit.do", "applyId", "2001", "approveStatus", "2", "auditResult", "缺少图标", "lockVersion", "1"));
		JSONObject rejected = call("queryAppList.do", "applyStatus", "2", "queryKey", "巡逻").getJSONArray("rows").getJSONObject(0);
		assertEquals("缺少图标", rejected.getString("auditResult"));
	}

	@Test
	public void createPublishesAnApprovedApplicationAsNewApp() throws Exception {
		// This create raises 2002's lockVersion from 2 to 3 and marks it published. The second
		// create below therefore passes the version check with 3 but is refused for being
		// published already.
		assertDone(call("createApp.do", "applyId", "2002", "lockVersion", "2"));
		JSONArray apps = published("queryKey", "案件");
		assertEquals(1, apps.size());
		assertEquals("1.0.0", history(apps.getJSONObject(0).getString("appId")).getJSONArray("rows").getJSONObject(0).getString("versionName"));
		assertEquals("1", call("createApp.do", "applyId", "2002", "lockVersion", "3").getString("rtnCode"));
	}

	@Test
	public void updatePublishesNewVersionAndPushesNotice() throws Exception {
		// Publishing 2003 onto app 1001 adds 1.2.0 as the newest version and pushes exactly one
		// update notice.
		assertDone(call("updateApp.do", "appId", "1001", "applyId", "2003", "lockVersion", "2"));
		assertEquals("1.2.0", history("1001").getJSONArray("rows").getJSONObject(0).getString("versionName"));
		assertEquals(1, mdp.notices().size());
		JSONObject notice = mdp.notices().getJSONObject(0);
		assertEquals("1001", notice.getString("appId"));
		assertEquals("警务通讯录", notice.getString("appName"));
		assertEquals("org.example.contacts", notice.getString("packageName"));
	}

	@Test
	public void disableCurrentVersionThenRollBack() throws Exception {
		// able 0 and 1 switch resStatus of the newest version, which history lists first.
		assertDone(call("setAppResEnableOrDisable.do", "appId", "1001", "able", "0"));
		assertEquals("0", history("1001").getJSONArray("rows").getJSONObject(0).getString("resStatus"));
		assertDone(call("setAppResEnableOrDisable.do", "appId", "1001", "able", "1"));
		assertEquals("1", history("1001").getJSONArray("rows").getJSONObject(0).getString("resStatus"));

		// Rollback drops the newest of 1001's two versions, leaving 1.0.0. A second rollback is
		// refused because fewer than two versions remain.
		assertDone(call("setAppVersionRollback.do", "appId", "1001"));
		JSONObject after = history("1001");
		assertEquals(1, after.getIntValue("total"));
		assertEquals("1.0.0", after.getJSONArray("rows").getJSONObject(0).getString("versionName"));
		assertEquals("1", call("setAppVersionRollback.do", "appId", "1001").getString("rtnCode"));
	}

	@Test
	public void silentInstallIsSet() throws Exception {
		assertDone(call("silentInstall.do", "appId", "1001", "silentInstall", "1"));
		assertEquals("1", app("1001").getString("silentInstall"));
	}

	@Test
	public void dictionaryItemsOfType() throws Exception {
		// get returns the raw body; an unknown type gives an empty JSON array rather than an
		// error.
		JSONArray items = JSON.parseArray(get(BASE + "getMdpDictByType.do", "type", "APP_TYPE"));
		assertEquals(2, items.size());
		assertEquals("办公", items.getJSONObject(0).getString("name"));
		assertEquals("[]", get(BASE + "getMdpDictByType.do", "type", "NONE"));
	}

	@Test
	public void releaseScopeLeavesOutOwnDivisionAndIsSet() throws Exception {
		// allReleaseScope is a string in which 410100 must be absent and 410200 and 410300
		// present. appReleaseScope is the app's scope as a JSON array string.
		ModelAndView scope = screen("toSetReleaseScope.do", "appId", "1001");
		assertEquals("app/appManager/default/releaseScope", scope.getViewName());
		String all = (String) scope.getModel().get("allReleaseScope");
		assertFalse(all.contains("410100"));
		assertTrue(all.contains("410200") && all.contains("410300"));
		assertEquals("[\"410200\"]", scope.getModel().get("appReleaseScope"));

		// The trailing comma adds no empty code, since the scope reads back as exactly the two
		// divisions.
		JSONObject set = call("setReleaseScope.do", "appId", "1001", "area", "410200,410300,");
		assertEquals("1", set.getString("rtnCode"));
		assertEquals("[\"410200\",\"410300\"]", screen("toSetReleaseScope.do", "appId", "1001").getModel().get("appReleaseScope"));
		// An unknown appId gives rtnCode "0" from the save and the error view from the screen.
		assertEquals("0", call("setReleaseScope.do", "appId", "9999", "area", "410200").getString("rtnCode"));
		assertEquals("error/error", screen("toSetReleaseScope.do", "appId", "9999").getViewName());
	}
}
