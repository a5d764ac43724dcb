/*
 * Forwards app-management requests to a remote MDP server over HTTP and turns its replies into
 * results for the caller. Most methods follow the same steps. They read the base URL from
 * SystemConfigService on every call and append an endpoint path with type=json. They build a form
 * parameter string by concatenation, post it through a fresh HttpRequestUtil, and URL-decode the
 * reply as UTF-8. The two list queries then return the JSON text itself, while the other MDP calls
 * parse it into a PageBean through Util.readValue. The release-scope methods parse the reply with
 * fastjson and throw RuntimeException on a blank reply or a failure flag, and getAllReleaseScope
 * calls getDivisionCode to drop the deployment's own region from the tree.
 */
package pams.function.mdp.app.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.syn.service.PersonMDPService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.app.bean.AppBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.bean.PageBeanList;
import pams.function.mdp.app.bean.TmpAppPicture;
import pams.function.mdp.app.bean.TmpAppUsesPermission;
import pams.function.mdp.app.service.AppManagerService;

/**
* 
* 功能描述: AppManagerService接口实现类 <br>
*
 */
@Service
public class AppManagerServiceImpl implements AppManagerService {

	/**
	 * Supplies every base URL used here from configuration codes: MDP_SERVER_URL, MDP_APP_ZJBB,
	 * APP_ROAM_CENTER_URL and UAS_SERVER_URL.
	 */
	@Autowired
	SystemConfigService systemConfigService;

	/**
	 * Used only by getAppManager, to map Android permission codes to display names from the
	 * ANDROID_PERMISSION dictionary.
	 */
	@Autowired
	CommonCodePbService commonCodePbService;
	
	@Autowired  
	UserManageService userManageService;
	
	@Autowired
	PersonMDPService personMDPService;

	/**
	 * Logs the raw release-scope replies at debug level, before they are checked or parsed.
	 */
	private static final Logger log = LoggerFactory.getLogger(AppManagerServiceImpl.class);
	/***
	 * 查询应用列表
	 * 
	 * @param appBean
	 * @param page
	 * @return
	 * @throws Exception
	 */
	@Override
	public String queryList(AppBean appBean, PageParam page) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		// Queries the temporary (application) table by default. The published table is queried
		// only when applyStatus and publishStatus are both "1". For example, applyStatus "1" with
		// publishStatus null stays on the temporary endpoint and sends publishStatus=0.
		String url = mdpUrl + "/appManagerControl/queryAppListTmp.do?type=json";//临时表
		if("1".equals(appBean.getApplyStatus()) && "1".equals(appBean.getPublishStatus())){//正常表
			url = mdpUrl + "/appManagerControl/queryAppList.do?type=json";
		}
		// Only queryKey is URL-encoded. Every other value is inserted into the parameter string as
		// it is, so a value holding '&' or '=' would split into extra parameters.
		String param = "&mdpOperatorUserId=" + appBean.getMdpOperatorUserId();
		if (!Util.varCheckEmp(appBean.getQueryKey())) {
			param += "&queryKey=" + URLEncoder.encode(appBean.getQueryKey(), "utf-8");
		}
		if(!Util.varCheckEmp(appBean.getApplyStatus())){
			param += "&applyStatus=" + appBean.getApplyStatus();
		}
		//1为已发布  0未发布
		if(!Util.varCheckEmp(appBean.getPublishStatus())){
			param += "&publishStatus=" + appBean.getPublishStatus();
		}else{
			// An empty publish status is never left out; it is sent as 0, meaning unpublished.
			param += "&publishStatus=0";
		}
		//1为冻结，0为未冻结
		if(!Util.varCheckEmp(appBean.getAppStatus())){
			param += "&appStatus=" + appBean.getAppStatus();
		}
		
		// Paging values are forwarded only when present, so when they are empty the server applies
		// its own page size and page number.
		if (!Util.varCheckEmp(page.getRows())) {
			param += "&rows=" + page.getRows();
		}
		
		if (!Util.varCheckEmp(page.getPage())) {
			param += "&page=" + page.getPage();
		}
		if(!Util.varCheckEmp(appBean.getCreateTimeStart())){
			param += "&createTimeStart=" + appBean.getCreateTimeStart();
		}
		
		if(!Util.varCheckEmp(appBean.getCreateTimeEnd())){
			param += "&createTimeEnd=" + appBean.getCreateTimeEnd();
		}
		
		if(!Util.varCheckEmp(appBean.getCreateUserId())){
			param += "&createUserId=" + appBean.getCreateUserId();
		}
		
		if(!Util.varCheckEmp(appBean.getAppRecommendStatus())){
			param += "&appRecommendStatus=" + appBean.getAppRecommendStatus();
		}
		
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		// URLDecoder also turns any '+' in the reply into a space, so literal plus signs in the
		// server's JSON do not survive this step.
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		// Only the "data" key is renamed, so the caller gets "rows"; values keep the text "data".
		result = result.replace("\"data\":", "\"rows\":");

		return result;
	}
	
	/**
	 * 根据appId查询历史版本数据
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	@Override
	public String queryHistoryList(String appId, PageParam page, String operator) throws Exception {
		// Unlike queryList, paging values here pass through Page, and its getRp() and getPage()
		// give the rows and page values that are sent.
		Page p = new Page(page.getPage(), page.getRows()); 
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/appManagerControl/queryAppHistory.do?type=json";
		// The operator and appId go in unencoded. A null operator is sent as the text "null" by
		// string concatenation.
		String param = "&mdpOperatorUserId=" + operator;
		param += "&appId=" + appId + "&rows=" + p.getRp() + "&page=" + p.getPage();
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		result = result.replace("\"data\":", "\"rows\":");
		
		return result;
	}

	/**
	 * 根据appId查询应用明细
	 * 
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	@Override
	public AppBean getAppManager(String appId) throws Exception {
		// Passes null for applyId and operator, so the published-app endpoints are used and
		// mdpOperatorUserId is sent as the text "null".
		return getAppManager(null, appId, null);
	}

	/**
	 * 根据appId或applyId查询应用明细
	 * 
	 * @param applyId
	 * @return
	 * @throws Exception
	 */
	@Override
	public AppBean getAppManager(String applyId, String appId, String operator) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String picUrl = "";
		String url = "";
		String param = "";
		// A non-empty applyId selects the temporary-table endpoints for both the detail and the
		// picture lists. Otherwise appId is used against the published endpoints, even if it is
		// empty.
		if (!Util.varCheckEmp(applyId)) {
			url = mdpUrl + "/appManagerControl/queryAppTmp.do?type=json";
			picUrl = mdpUrl + "/appManagerControl/queryAppPictureListTmp.do?type=json";
			
			param = "applyId=" + applyId;
		} else {
			url = mdpUrl + "/appManagerControl/queryApp.do?type=json";
			param = "appId=" + appId;
			picUrl = mdpUrl + "/publicAppCenter/queryAppPictureList.do?type=json";
		}
		// The same parameter string is reused for the picture request, so both calls identify the
		// app by the same key.
		param += "&mdpOperatorUserId=" + operator;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		// The reply is parsed as a PageBean wrapping one AppBean. The unchecked cast relies on
		// Util.readValue honouring the element type given.
		PageBean<AppBean> pageBean = (PageBean<AppBean>) Util.readValue(result, PageBean.class, AppBean.class);
		AppBean appBean = pageBean.getData();
		// The picture request is made only when the detail call returned an app, which saves a
		// second round trip for unknown ids.
		if (appBean != null) { // 默认图标、截图的获取
			result = URLDecoder.decode(httpRequestUtil.post(picUrl, param), "utf-8");
			PageBeanList<TmpAppPicture> picPageBean = (PageBeanList<TmpAppPicture>) Util.readValue(result,
					PageBeanList.class, TmpAppPicture.class);
			// Pictures go into tmpAppPictures or appPictures, matching the branch that chose the
			// URL, so callers must read the field that fits the id they passed.
			if(picPageBean!=null) {
				if (!Util.varCheckEmp(applyId)) {
					appBean.setTmpAppPictures(picPageBean.getData());
				}else{
					appBean.setAppPictures(picPageBean.getData());
				}
			}
			
			// Temporary-table permissions take priority. The published list is used only when the
			// temporary one is null; an empty temporary list is still used as it is.
			List<TmpAppUsesPermission> permissions = appBean.getTmpAppUsesPermission();
			if(permissions==null) {
				permissions = appBean.getAppUsesPermission();
			}
			if(permissions!=null) {
				for (TmpAppUsesPermission tmpAppUsesPermission : permissions) {
					// Each permission code is replaced in place by its dictionary name. Codes with
					// no dictionary entry keep their raw value, so the list can mix names and
					// codes.
					CommonCode code = commonCodePbService.getByCode(tmpAppUsesPermission.getUsesPermission(),
							"ANDROID_PERMISSION");
					tmpAppUsesPermission.setUsesPermission(code == null ? tmpAppUsesPermission.getUsesPermission() : code.getName());
				}
			}
		}
		// hasIconName is derived from hasIcon: "1" gives "是", any other non-empty value gives "否",
		// and null or empty gives an empty string.
		if (appBean != null) {
			if(StringUtils.isEmpty(appBean.getHasIcon())) {
				appBean.setHasIconName("");
			}else {
				String hasIconName = appBean.getHasIcon().equals("1")?"是":"否";
				appBean.setHasIconName(hasIconName);
			}
		}
		return appBean;
	}

	/**
	 * 推荐应用
	 * @param appId
	 * @param recommend（是否推荐：1为是，0为否）
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean recommend(String appId,String recommend,String creatorId) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/appManagerControl/topApp.do?type=json";
		// Only "0" withdraws the recommendation through downApp. Any other value, including null,
		// goes to topApp.
		if("0".equals(recommend)){
			url = mdpUrl + "/appManagerControl/downApp.do?type=json";
		}
		String param = "appId=" + appId;
		param += "&mdpOperatorUserId=" + creatorId;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		
		return pageBean;
	}
	
	/**
	 * 调用MDP_APP_ZJBB配置的接口
	 * @param appId
	 * @param recommend
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean zjbb(String appId,String recommend,String creatorId) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		// The endpoint path comes entirely from the MDP_APP_ZJBB configuration value. This call
		// sends creatorId and recommend by those names, not as mdpOperatorUserId.
		String url = mdpUrl + systemConfigService.getValueByCode("MDP_APP_ZJBB");
		String param = "appId=" + appId + "&recommend=" + recommend + "&creatorId=" + creatorId;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		
		return pageBean;
	}
	
	/**
	 * 上下架应用
	 * @param appId
	 * @param showStatus（应用显示状态：1为上架，其他为下架）
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean upAndDownApp(String appId,String showStatus,String creatorId) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/appManagerControl/disableApp.do?type=json";
		// Only "1" calls enableApp; every other showStatus, including null, disables the app.
		if("1".equals(showStatus)){
			url = mdpUrl + "/appManagerControl/enableApp.do?type=json";
		}
		String param = "appId=" + appId;
		param += "&mdpOperatorUserId=" + creatorId;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		
		return pageBean;
	}
	
	/**
	 * 应用审核
	 * @param auditUserId(审核人id)
	 * @param applyId(申请表id)
	 * @param auditResult(审核原因)
	 * @param approveStatus(审核状态：2为驳回，其他为通过)
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean appAduit(String auditUserId, String applyId, String auditResult, String approveStatus, String lockVersion) throws Exception {
		String resultStr = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/appManagerControl/approved.do?type=json";
		// lockVersion is forwarded on both outcomes, so the server can reject an audit made
		// against an outdated copy of the application.
		String param = "applyId=" + applyId + "&mdpOperatorUserId=" + auditUserId + "&lockVersion=" + lockVersion;
		// An approveStatus of "2" rejects the application and is the only case that sends
		// auditResult. Any other value approves it, and the reason is dropped.
		if("2".equals(approveStatus)){
			url = mdpUrl + "/appManagerControl/disapproved.do?type=json";
			param += "&auditResult=" + auditResult ;
		}
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		resultStr = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(resultStr, PageBean.class, Object.class);
		
		return pageBean;
	}

	/***
	 * 应用新增（发布）
	 * @param appId
	 * @param applyId
	 * @param operator
	 * @param lockVersion
	 * @return
	 * @throws Exception 
	 */
	@Override
	public PageBean createApp(String appId, String applyId, String operator, String lockVersion) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/appManagerControl/createApp.do?type=json";
		// createApp and updateApp send identical parameters and differ only in the endpoint they
		// call.
		String param = "appId=" + appId + "&applyId=" + applyId;
		param += "&mdpOperatorUserId=" + operator + "&lockVersion=" + lockVersion;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		
		return pageBean;
	}

	/***
	 * 应用变更
	 * @param appId
	 * @param applyId
	 * @param operator
	 * @param lockVersion
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean updateApp(String appId, String applyId, String operator, String lockVersion) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/appManagerControl/updateApp.do?type=json";
		String param = "appId=" + appId + "&applyId=" + applyId;
		param += "&mdpOperatorUserId=" + operator + "&lockVersion=" + lockVersion;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		return pageBean;
	}

	/**
	 * 设置应用启用或者禁用
	 * @param appId
	 * @param able
	 * @param operator
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean setAppEnableOrDisable(String appId, String able, String operator) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		// Reaches the same enableApp and disableApp endpoints as upAndDownApp, with the same rule
		// that only "1" enables.
		String url = mdpUrl + "/appManagerControl/disableApp.do?type=json";
		//1为启用，其他为停用
		if("1".equals(able)){
			url = mdpUrl + "/appManagerControl/enableApp.do?type=json";
		}
		String param = "appId=" + appId;
		param += "&mdpOperatorUserId=" + operator;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		
		return pageBean;
	}
	
	/**
	 * 启用或者禁用版本
	 * @param appId
	 * @param able
	 * @param operator
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean setAppResEnableOrDisable(String appId, String able, String operator) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		// Targets the version-level (Res) endpoints rather than the app-level ones used by
		// setAppEnableOrDisable.
		String url = mdpUrl + "/appManagerControl/disableAppRes.do?type=json";
		//1为启用，其他为停用
		if("1".equals(able)){
			url = mdpUrl + "/appManagerControl/enableAppRes.do?type=json";
		}
		String param = "appId=" + appId;
		param += "&mdpOperatorUserId=" + operator;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		
		return pageBean;
	}
	
	/**
	 * 版本回退
	 * @param appId
	 * @param operator
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean setAppVersionRollback(String appId, String operator) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		// Sends only the appId and operator; the server picks which version to roll back to.
		String url = mdpUrl + "/appManagerControl/rollbackApp.do?type=json";
		String param = "appId=" + appId;
		param += "&mdpOperatorUserId=" + operator;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		
		return pageBean;
	}

	/**
	 * 静默安装
	 * @param appId
	 * @param silentInstall
	 * @param updateId
	 * @return
	 * @throws Exception
	 */
	@Override
	public PageBean silentInstall(String appId, String silentInstall, String updateId) throws Exception {
		String result = "";
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/appManagerControl/silentInstall.do?type=json";
		// The updating user is sent under the createUserId parameter name.
		String param = "appId=" + appId + "&silentInstall=" + silentInstall + "&createUserId=" + updateId;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		
		return pageBean;
	}
	
	/**
	 * 从MDP获取mdp字典项
	 * @param type
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getMdpDictByType(String type) throws Exception {
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		// Here type=json is sent among the posted parameters rather than in the URL query, unlike
		// the app endpoints.
		mdpUrl += "/common/dict/getDictByType.do";
		String param = "type=json&dictType="+type;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		String result = URLDecoder.decode(httpRequestUtil.post(mdpUrl, param), "utf-8");
		PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(result, PageBean.class, Object.class);
		List<Map<String, Object>> listMap = new ArrayList<>();
		// A reply without data gives an empty list rather than null. Otherwise the parsed data is
		// cast unchecked, and its element type depends on how Util.readValue builds it.
		if(pageBean.getData() != null) {
			listMap = (List<Map<String, Object>>) pageBean.getData();
		}
		return listMap;
	}

	@Override
	public void setReleaseScope(String appId, String area) throws Exception {

		// The comma-separated area becomes a repeated parameter. For example, "A,B" yields
		// &divisionCodes=A&divisionCodes=B. A null area throws NullPointerException from split
		// before any request is made.
		List<String> divisionCodes = Arrays.asList(area.split(","));

		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		mdpUrl += "/appManagerControl/editPublishArea.do";
		StringBuilder param = new StringBuilder("type=json&appId="+appId);
		for (String code : divisionCodes) {
			param.append("&divisionCodes=").append(code);
		}
		
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		String result = URLDecoder.decode(httpRequestUtil.post(mdpUrl, param.toString()), "utf-8");
		log.debug("设置发布范围返回结果：{}", result);
		// A blank reply is treated as a failure instead of being parsed.
		if (StringUtils.isBlank(result)) {
			throw new RuntimeException("设置应用发布范围出错：返回内容为空");
		}

		JSONObject jsonObject = JSONObject.parseObject(result);

		// Failure is signalled only when state is the string "0". The server's errorMsg becomes
		// the exception message, and any other reply returns normally.
		if ("0".equals(jsonObject.get("state"))) {
			throw new RuntimeException(String.valueOf(jsonObject.get("errorMsg")));
		}

	}

	@Override
	public Object getAppReleaseScope(String appId) throws Exception {

		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		mdpUrl += "/appManagerControl/getPublishArea.do";
		String param = "type=json&appId="+appId;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		String result = URLDecoder.decode(httpRequestUtil.post(mdpUrl, param), "utf-8");
		log.debug("获取应用发布范围返回结果：{}", result);
		if (StringUtils.isBlank(result)) {
			throw new RuntimeException("获取应用发布范围出错：返回内容为空");
		}

		JSONObject jsonObject = JSONObject.parseObject(result);

		if ("0".equals(jsonObject.get("state"))) {
			throw new RuntimeException(String.valueOf(jsonObject.get("errorMsg")));
		}

		// Returns the parsed data node as it is (a fastjson object, array or value), without
		// mapping it to a bean.
		return jsonObject.get("data");
	}

	@Override
	public Object getAllReleaseScope() throws Exception {

		String roamCenterUrl = systemConfigService.getValueByCode("APP_ROAM_CENTER_URL");
		roamCenterUrl += "/api/division/treeList";
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		// Uses GET with no parameters against the roam-center service rather than MDP.
		String result = URLDecoder.decode(httpRequestUtil.get(roamCenterUrl, null), "utf-8");
		if (StringUtils.isBlank(result)) {
			throw new RuntimeException("获取所有发布范围出错：返回内容为空");
		}

		JSONObject jsonObject = JSONObject.parseObject(result);

		// This service reports failure through flag and message, not the state and errorMsg fields
		// used by the MDP replies.
		if ("0".equals(jsonObject.get("flag"))) {
			throw new RuntimeException(String.valueOf(jsonObject.get("message")));
		}


		// Resolved through a separate request to the UAS server, so this method depends on both
		// services being reachable.
		String divisionCode = getDivisionCode();

		JSONArray jsonArray = jsonObject.getJSONArray("data");

		// 移除部署所在地区
		for (int i = 0; i < jsonArray.size(); i++) {
			// Only top-level nodes of the division tree are compared with the deployment code.
			// Nested children are not examined.
			if (((JSONObject) jsonArray.get(i)).get("code").equals(divisionCode)) {
				jsonArray.remove(i);
			}
		}

		// Returns the fastjson array after the matching region has been removed from it.
		return jsonArray;
	}

	/**
	 * 获取部署所在地区的部门编码
	 * @return 部门编码
	 * @throws UnsupportedEncodingException 不支持编码类型错误
	 */
	@Override
	public String getDivisionCode() throws UnsupportedEncodingException {

		// Reads the deployment's region from the UAS server configured under UAS_SERVER_URL, not
		// from MDP.
		String uasUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
		uasUrl += "/empower/appRoamController/getDivisionCode.do";
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		String result = URLDecoder.decode(httpRequestUtil.get(uasUrl, null), "utf-8");
		if (StringUtils.isBlank(result)) {
			throw new RuntimeException("获取部署区域代码出错：返回内容为空");
		}

		JSONObject jsonObject = JSONObject.parseObject(result);

		// No success flag is checked here. A reply without a code field returns null, and
		// getAllReleaseScope then removes nothing.
		return (String) jsonObject.get("code");
	}


}
