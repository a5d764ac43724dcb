/*
 * Spring MVC controller for an app-management screen, with view handlers that fill a ModelMap and
 * AJAX handlers that write JSON straight to the response. Every action handler follows the same
 * path. It calls AppManagerService, gets back a PageBean, maps its state into a ReturnResult,
 * records an operate log through SystemLogService, and writes the JSON as UTF-8 text. The handlers
 * share the person, operator, menuCode and menuName fields inherited from BaseControler. The class
 * is session scoped, so these fields belong to the caller's session. updateApp also sends an
 * update notice through MsgPushService, but only after the service reports success.
 */
package pams.function.mdp.app.control;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.tims.bean.AppNoticeBean;
import com.ralvalor.pams.tims.service.MsgPushService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.mdp.app.bean.AppBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.service.AppManagerService;

/**
 * Session scope gives each HTTP session its own controller instance, so the inherited person,
 * operator and menu fields read by the handlers are not shared across users' sessions.
 */
@Controller
@Scope("session")
public class AppManagerControler extends BaseControler {

	/**
	 * Called at the end of the list, action and release-scope handlers to store one operate-log
	 * record with the session user's code, name, department, login IP and the outcome.
	 */
	@Autowired
	private SystemLogService systemLogService;

	/**
	 * Does the data work behind every endpoint; its write methods return a PageBean whose state
	 * "1" means success, and otherwise whose data holds the message shown to the user.
	 */
	@Autowired
	private AppManagerService appManagerService;

	/**
	 * Supplies the FAST_DFS_SERVER_URL setting, which the page handlers pass to the view as
	 * fastdfsUrl with a trailing slash appended.
	 */
	@Autowired
	SystemConfigService systemConfigService;

	/**
	 * Used only by updateApp, after a successful update.
	 */
	@Autowired
	private MsgPushService msgPushService;

	/**
	 * Bundle from which MessageManager looks up the user-facing success, failure and error texts
	 * by key.
	 */
	@Autowired
	private ResourceBundleMessageSource message;

	private static final Logger log = LoggerFactory.getLogger(AppManagerControler.class);


	/**
	 * 首页
	 */

	@RequestMapping(value = "/app/AppManagerControler/index.do")
	public String index(HttpServletRequest request, HttpServletResponse response, ModelMap map, PageParam page) {
		// Starts as the error view and is replaced by the menu page only after setMenuInfo returns
		// without throwing.
		String sendUrl = "error/error";
		String fastdfsUrl = "";
		try {
			setMenuInfo(request, page.getMenuId(), page.getParentId());
			// menuLinkPage is read only after setMenuInfo has run for this request's menu and
			// parent ids.
			sendUrl = menuLinkPage;
			// If this lookup throws, sendUrl has already switched to the menu page, so the page
			// still renders, but with an empty fastdfsUrl and an errMsg.
			fastdfsUrl = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL") + "/";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		// Put in every case, so the view sees "" rather than a missing attribute when something
		// failed.
		map.put("fastdfsUrl", fastdfsUrl);
		return sendUrl;
	}

	@RequestMapping(value = "/app/AppManagerControler/queryAppList.do")
	public void queryAppList(HttpServletRequest request, HttpServletResponse response, ModelMap map, PageParam page,AppBean appBean) {
		// Starts at 1 and drops to 0 only if the service throws; the log below records either
		// value.
		int operateResult = 1;
		// 初始化Bean，写入信息到日志
		setOperator(request);
		String resultJson = null;
		try {
			// The logged-in user's id is stamped into the filter bean before the bean and the
			// paging parameters go to the service.
			appBean.setMdpOperatorUserId(person.getId());
			resultJson = appManagerService.queryList(appBean, page);
		} catch (Exception e) {
			operateResult = 0;
			log.error("获取应用列表出现异常", e);
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);
		// The service's JSON is written as is; if the service threw, resultJson is still null at
		// this point.
		Util.writeUtf8Text(response, resultJson);
	}

	@RequestMapping(value = "/app/AppManagerControler/upAndDownApp.do")
	public void upAndDownApp(ModelMap map, HttpServletRequest request, HttpServletResponse response,String appId,String showStatus) {
		ReturnResult rtnResult = new ReturnResult();
		// Unlike the query handlers, this starts at 0 and becomes 1 only when the service reports
		// state "1".
		int operateResult = 0;
		try {
			PageBean pageBean = appManagerService.upAndDownApp(appId,showStatus,person.getId());
			// State "1" maps to rtnCode "0" with the bundle's success text. Any other state maps
			// to rtnCode "1" with the service's own message taken from getData().
			if("1".equals(pageBean.getState())){
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(pageBean.getData().toString());
			}
		} catch (Exception e) {
            log.error("用上架下架异常",e);
			// An exception also yields rtnCode "1", but with the generic failure text, so the
			// client tells a refused call from a crashed one only by the message.
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		// The response body is the serialized ReturnResult, not a view.
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	@RequestMapping(value = "/app/AppManagerControler/recommend.do")
	public void recommend(ModelMap map, HttpServletRequest request, HttpServletResponse response,String appId,String recommend) {
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		try {
			// The recommend value is forwarded as received; the result mapping matches
			// upAndDownApp.
			PageBean pageBean = appManagerService.recommend(appId,recommend,person.getId());
			if("1".equals(pageBean.getState())){
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(pageBean.getData().toString());
			}
		} catch (Exception e) {
			log.error("应用推荐或取消推荐异常",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	@RequestMapping(value = "/app/AppManagerControler/zjbb.do")
	public void zjbb(ModelMap map, HttpServletRequest request, HttpServletResponse response,String appId,String label) {
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		try {
			// label is forwarded as received with the app id and the session user's id; the result
			// mapping matches upAndDownApp.
			PageBean pageBean = appManagerService.zjbb(appId,label,person.getId());
			if("1".equals(pageBean.getState())){
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(pageBean.getData().toString());
			}
		} catch (Exception e) {
			log.error("应用推荐或取消推荐异常",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	@RequestMapping(value = "/app/AppManagerControler/queryHistoryList.do")
	public void queryHistoryList(HttpServletRequest request, HttpServletResponse response, ModelMap map, PageParam page,String appId) {
		int operateResult = 1;
		// 初始化Bean，写入信息到日志
		setOperator(request);
		String resultJson = null;
		try {
			// Falls back to a null personId when no person is set, and the service is called with
			// that value.
			String personId = person !=null?person.getId():null;
            resultJson = appManagerService.queryHistoryList(appId,page,personId);
		} catch (Exception e) {
			operateResult = 0;
			log.error("获取应用列表出现异常", e);
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, resultJson);
	}

	@RequestMapping(value = "/app/AppManagerControler/toDetails.do")
	public String toDetails(String applyId, String appId, ModelMap map, HttpServletRequest request, HttpServletResponse response) {
		// Starts as an empty bean, so the view still gets a non-null appBean if the lookup below
		// throws.
		AppBean appBean = new AppBean();
		String fastdfsUrl = "";
		try {
			fastdfsUrl = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL") + "/";
			String personId = person !=null?person.getId():null;
			appBean = appManagerService.getAppManager(applyId,appId,personId);
			// Writes the request's applyId back onto the loaded bean so the view receives it.
			appBean.setApplyId(applyId);
		} catch (Exception e) {
			log.error(MessageManager.getProMessage(message, "common.error.exception"), e);
		}
		map.put("appBean",appBean);
		map.put("fastdfsUrl", fastdfsUrl);

		// The template choice depends only on applyId, not on whether the lookup succeeded, so a
		// failed lookup still renders one of the two detail views.
		if(!Util.varCheckEmp(applyId)){
			return "app/appManager/default/detailsTmp";
		} else {
			return "app/appManager/default/details";
		}

	}

	@RequestMapping(value = "/app/AppManagerControler/toAudit.do")
	public String toAudit(String applyId,String resApplyId ,ModelMap map, HttpServletRequest request, HttpServletResponse response) {
		AppBean appBean = new AppBean();
		String fastdfsUrl = "";
		try {
			String personId = person !=null?person.getId():null;
			// The app is looked up by applyId alone, with appId null.
			appBean = appManagerService.getAppManager(applyId,null,personId);
			// Fetched after the app lookup, so if getAppManager throws, fastdfsUrl also stays
			// empty.
			fastdfsUrl = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL") + "/";
			// Overwrites the bean's applyId with resApplyId. The audit view therefore carries
			// resApplyId, not the id used for the lookup.
			appBean.setApplyId(resApplyId);
		} catch (Exception e) {
			log.error(MessageManager.getProMessage(message, "common.error.exception"), e);
		}
		map.put("appBean",appBean);
		map.put("fastdfsUrl", fastdfsUrl);

		return "app/appManager/default/audit";
	}

	@RequestMapping(value = "/app/AppManagerControler/toView.do")
	public String toView(String appId,ModelMap map, HttpServletRequest request, HttpServletResponse response) {
		// Only forwards appId to the view; no data is loaded here.
		map.put("appId",appId);
        return "app/appManager/default/view";
	}

	@RequestMapping(value = "/app/AppManagerControler/appAduit.do")
	public void appAduit(ModelMap map, HttpServletRequest request, HttpServletResponse response,String auditUserId,String applyId,String auditResult,String approveStatus,String lockVersion) {
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		PageBean pageBean = null;
		try {
				// The reviewer id comes from the session person. applyId, auditResult,
				// approveStatus and lockVersion are forwarded unchanged.
				pageBean = appManagerService.appAduit(person.getId(),applyId,auditResult,approveStatus,lockVersion);
				if("1".equals(pageBean.getState())){
					rtnResult.setRtnCode("0");
					rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
					operateResult = 1;
				}else{
					rtnResult.setRtnCode("1");
					rtnResult.setRtnMsg(pageBean.getData().toString());
				}
		} catch (Exception e) {
			log.error("应用审核异常",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	@RequestMapping(value = "/app/AppManagerControler/createApp.do")
	public void createApp(ModelMap map, HttpServletRequest request, HttpServletResponse response,String appId,String applyId,String lockVersion) {
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		PageBean pageBean = null;
		try {
			String personId = person !=null?person.getId():null;
			// Forwards appId, applyId and lockVersion with the session user's id; the result
			// mapping follows upAndDownApp.
			pageBean = appManagerService.createApp(appId,applyId,personId,lockVersion);
			if("1".equals(pageBean.getState())){
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(pageBean.getData().toString());
			}
		} catch (Exception e) {
			log.error("应用审核异常",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	@RequestMapping(value = "/app/AppManagerControler/updateApp.do")
	public void updateApp(ModelMap map, HttpServletRequest request, HttpServletResponse response,String appId,String applyId,String lockVersion) {
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		// Never assigned again, so the update notice below always goes out with an empty msg.
		String sendContent = "";
		PageBean pageBean = null;
		try {
			String personId = person !=null?person.getId():null;
			pageBean = appManagerService.updateApp(appId,applyId,personId,lockVersion);
			if("1".equals(pageBean.getState())){
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;

				//用于同步发送升级推送，推送结果无需验证，不再修改任何数据
				AppBean appBean = appManagerService.getAppManager(appId);
				AppNoticeBean appNoticeBean = new AppNoticeBean();
				appNoticeBean.setAppId(appId);
				appNoticeBean.setAppName(appBean.getAppName());
				appNoticeBean.setPackageName(appBean.getAppPackage());
				appNoticeBean.setMsg(sendContent);
				// Has its own try, so a push failure is only logged and the response still reports
				// success. An exception from the reload above is instead caught by the outer
				// handler, which reports failure.
				try {
					msgPushService.sendUpdateAppNotice(appNoticeBean);
				} catch (Exception e) {
					log.error("应用发布发送升级推送失败！", e);
				}
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(pageBean.getData().toString());
			}
		} catch (Exception e) {
			log.error("应用审核异常",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	@RequestMapping(value = "/app/AppManagerControler/setAppResEnableOrDisable.do")
	public void setAppResEnableOrDisable(ModelMap map, HttpServletRequest request, HttpServletResponse response,String appId,String able) {
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		PageBean pageBean = null;
		try {
			String personId = person !=null?person.getId():null;
			// able is forwarded as received along with appId and the user's id.
			pageBean = appManagerService.setAppResEnableOrDisable(appId,able,personId);
			if("1".equals(pageBean.getState())){
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(pageBean.getData().toString());
			}
		} catch (Exception e) {
			log.error("应用审核异常",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	@RequestMapping(value = "/app/AppManagerControler/setAppVersionRollback.do")
	public void setAppVersionRollback(ModelMap map, HttpServletRequest request, HttpServletResponse response,String appId,String able) {
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		PageBean pageBean = null;
		try {
			String personId = person !=null?person.getId():null;
			// Only appId and the user's id are passed to the service.
			pageBean = appManagerService.setAppVersionRollback(appId,personId);
			if("1".equals(pageBean.getState())){
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(pageBean.getData().toString());
			}
		} catch (Exception e) {
			log.error("应用版本回退异常",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	@RequestMapping(value = "/app/AppManagerControler/silentInstall.do")
	public void silentInstall(HttpServletRequest request, HttpServletResponse response,String appId,String silentInstall) {
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		try {
			// The silentInstall flag is forwarded as received with the session user's id.
			PageBean pageBean = appManagerService.silentInstall(appId,silentInstall,person.getId());
			if("1".equals(pageBean.getState())){
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(pageBean.getData().toString());
			}
		} catch (Exception e) {
			log.error("静默安装设置出错",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

	//获取字典表信息
	@RequestMapping(value = "/app/AppManagerControler/getMdpDictByType.do")
	public void getDictByType(String type, HttpServletResponse response){
		// Starts as an empty string, so a failed lookup writes an empty body instead of a JSON
		// array.
		String jsonList = "";
		try {
			List<Map<String, Object>> mapList = appManagerService.getMdpDictByType(type);
			// fastjson turns the list of maps into a JSON array with one object per map. For
			// example, two rows give [{...},{...}].
			jsonList = JSON.toJSONString(mapList);
		}catch (Exception e){
			log.error("#获取代码异常【"+type+"】："+e.getMessage(),e);
		}
		Util.writeUtf8Text(response, jsonList);
	}

	//跳转到区域信息页面
	@RequestMapping(value = "/app/AppManagerControler/toSetReleaseScope.do")
	public String toSetReleaseScope(String appId,ModelMap modelMap){
		try {
			// Both scope sets are serialized to JSON strings so the view can embed them directly.
			// A failure in either lookup sends the user to error/error instead.
			Object allReleaseScope = appManagerService.getAllReleaseScope();
			Object appReleaseScope = appManagerService.getAppReleaseScope(appId);
			modelMap.put("allReleaseScope", JSON.toJSONString(allReleaseScope));
			modelMap.put("appReleaseScope", JSON.toJSONString(appReleaseScope));
			return "app/appManager/default/releaseScope";
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return "error/error";
		}
	}

	//设置发布范围
	@RequestMapping(value = "/app/AppManagerControler/setReleaseScope.do")
	public void setReleaseScope(String appId,String area,HttpServletResponse response){
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 0;
		try {
			// This service call returns nothing, so success here means only that no exception was
			// thrown; area is passed as received.
			appManagerService.setReleaseScope(appId,area);
			// Here rtnCode "1" means success and "0" means failure, the reverse of the other
			// action endpoints, so a client must read the codes per endpoint.
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
			operateResult = 1;
		} catch (Exception e) {
			log.error("设置发布范围出错",e);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		// Logged with operation type 3, where the query handlers pass 1 and the other action
		// handlers pass 2.
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 3, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}

}
