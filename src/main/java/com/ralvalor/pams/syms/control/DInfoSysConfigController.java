/*
 * Serves the device-information ("Dinfo") system configuration screen. index fills the page model
 * with the theme settings and the two stored diversion flags. queryD works out the effective
 * flags, falling back to the parent page's values when the child's are empty. It then picks the
 * parent config groups those flags call for, saves the flags back, and sorts each group's children
 * by code. It returns the children as JSON rows of the form {total, rows}, optionally filtered by
 * name. update takes a JSON body of edited configs, passes it to the service, and records an
 * operation log entry whatever the outcome.
 */
package com.ralvalor.pams.syms.control;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.bean.DinfoUpdataBean;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Session scope gives each HTTP session its own controller instance, so instance state used across
 * calls, such as the inherited operator and menu fields, belongs to one session.
 */
@Controller
@Scope("session")
@RequestMapping(value = "syms/dinfo_sysconfigcontroller")
//dinfo 系统配置
public class DInfoSysConfigController extends BaseControler {
	private static final Logger log = LoggerFactory.getLogger(DInfoSysConfigController.class);
	
	@Autowired
	private SystemConfigService systemConfigService;
	
	@Autowired
	private ResourceBundleMessageSource message;
	
	/**
	 * A flag equal to "0" means "not diverted". Any other value, null included, takes the diverted
	 * branch in queryD.
	 */
	private static final String NOTDIVERSION = "0";
	/**
	 * Suffixes appended to group codes, so "-Dinfo" + _FJ gives "-Dinfo_FJ" and "-Dinfo_DX" + _FJ
	 * gives "-Dinfo_DX_FJ".
	 */
	private static final String _FJ = "_FJ";
	private static final String _THIRD = "_THIRD";
	
	@Autowired
	private SystemLogService systemLogService;
	
	
	@RequestMapping(value = "/index.do")
	public String index(HttpServletRequest request, PageParam page, HttpServletResponse response, ModelMap map){
		// Fallback view, returned only if setMenuInfo throws before sendUrl is reassigned.
		String sendUrl="error/error";
		try {
			setMenuInfo(request, page.getMenuId(), page.getParentId());
			// From here on the menu page is returned even if a later step fails; the failure then
			// only adds errMsg to the model.
			sendUrl = menuLinkPage;
			
			//获取当前主题
			SystemConfig sysCfgTheme = systemConfigService.getByCode("systemTheme");
			if(sysCfgTheme != null){
				map.put("sysCfgTheme", sysCfgTheme);
			}
			//当前用户主题码
			String theme = operator.getPerson().getTheme();
			map.put("theme", theme);
			
			//得到设备是否分流 配置信息
			SystemConfig isDiversionComConfig = systemConfigService.getByCode("-Dinfo_IS_DIVERSION_COM");
			// Both diversion configs must exist: getValue on a missing one throws, which lands in
			// the catch below.
			map.put("isDiversionCom", isDiversionComConfig.getValue());
			
			//得到设备是否分类型 配置信息
			SystemConfig isDiversionPersonTypeConfig = systemConfigService.getByCode("-Dinfo_IS_DIVERSION_PERSONTYPE");
			map.put("isDiversionPersonType", isDiversionPersonTypeConfig.getValue());
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("errMsg",MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}
	
	/**
	 * @param isDiversionCom 分流标识
	 * @param isDiversionPersonType 分类型标识
	 * @param isDiversionComF 父页面分流标识
	 * @param isDiversionPersonTypeF 父页面分类标识
	 */
	@RequestMapping(value = "/queryD.do")
	public void query(HttpServletResponse response, String name, String isDiversionCom, 
			String isDiversionPersonType, String isDiversionComF, String isDiversionPersonTypeF){
		
		
		//子页面标识为空时使用父页面的标识
		if (Strings.isEmpty(isDiversionCom)) {
			// An empty child flag is replaced by the parent page's flag, which may itself be null
			// and would then count as diverted.
			isDiversionCom = isDiversionComF;
		}
		if (Strings.isEmpty(isDiversionPersonType)) {
			isDiversionPersonType = isDiversionPersonTypeF;
		}
		List<SystemConfig> list  = new ArrayList<SystemConfig>();
		
		// Group selection, for example: com "1" with person type "0" loads -Dinfo, -Dinfo_DX and
		// -Dinfo_LT, and -Dinfo_THIRD is appended after the branches.
		if (NOTDIVERSION.equals(isDiversionCom)) {
			if (NOTDIVERSION.equals(isDiversionPersonType)) {
				/*
				 * if isDiversionCom = 0 && isDiversionPersonType = 0
				 * 只获取 -Dinfo的信息
				 */
				//得到 -Dinfo
				SystemConfig dInfo = systemConfigService.getByCode("-Dinfo");
				// The group's children are read from dInfo.getcSystemConfig() later on, so list
				// holds the groups and not the child rows.
				list.add(dInfo);
				
				//取得子类
				List<SystemConfig> s_list = systemConfigService.getByType(dInfo.getId());
				//按分流标识更新子类配置
				systemConfigService.updateDInfoConfig(s_list, isDiversionCom, isDiversionPersonType);
			}
			else {
				
				/*
				 * if isDiversionCom = 0 && isDiversionPersonType = 1
				 * 只获取 -Dinfo、-Dinfo_FJ的信息
				 */
				//得到 -Dinfo、-Dinfo_FJ
				SystemConfig dInfo = systemConfigService.getByCode("-Dinfo");
				SystemConfig dInfo_fj = systemConfigService.getByCode("-Dinfo"+_FJ);
				list.add(dInfo);
				list.add(dInfo_fj);
				
				//取得子类
				List<SystemConfig> s_list = systemConfigService.getByType(dInfo.getId());
				List<SystemConfig> s_list_fj = systemConfigService.getByType(dInfo_fj.getId());
				
				//按分流标识更新子类配置
				systemConfigService.updateDInfoConfig(s_list, isDiversionCom,isDiversionPersonType);
				systemConfigService.updateDInfoConfig(s_list_fj, isDiversionCom, isDiversionPersonType);
			}
		} else {
			if (NOTDIVERSION.equals(isDiversionPersonType)) {
				/*
				 * if isDiversionCom = 1 && isDiversionPersonType = 0
				 * 只获取 -Dinfo、-Dinfo_DX、- Dinfo_LT的信息
				 */
				//得到 -Dinfo、-Dinfo_DX、- Dinfo_LT
				SystemConfig dInfo = systemConfigService.getByCode("-Dinfo");
				SystemConfig dInfoDX = systemConfigService.getByCode("-Dinfo_DX");
				SystemConfig dInfoLT = systemConfigService.getByCode("-Dinfo_LT");
				list.add(dInfo);
				list.add(dInfoDX);
				list.add(dInfoLT);
				
				//取得子类
				List<SystemConfig> s_list = systemConfigService.getByType(dInfo.getId());
				List<SystemConfig> s_list_dx = systemConfigService.getByType(dInfoDX.getId());
				List<SystemConfig> s_list_lt = systemConfigService.getByType(dInfoLT.getId());

				systemConfigService.updateDInfoConfig(s_list, isDiversionCom, isDiversionPersonType);
				systemConfigService.updateDInfoConfig(s_list_dx, isDiversionCom, isDiversionPersonType);
				systemConfigService.updateDInfoConfig(s_list_lt, isDiversionCom, isDiversionPersonType);
				
			}
			else {
				/*
				 * if isDiversionCom = 1 && isDiversionPersonType = 1
				 * 只获取 -Dinfo、-Dinfo_DX、- Dinfo_LT、-Dinfo_FJ、-Dinfo_DX_FJ、-Dinfo_LT_FJ的信息
				 */
				//得到 -Dinfo、-Dinfo_DX、- Dinfo_LT、-Dinfo_FJ、-Dinfo_DX_FJ、-Dinfo_LT_FJ
				SystemConfig dInfo = systemConfigService.getByCode("-Dinfo");
				SystemConfig dInfoDX = systemConfigService.getByCode("-Dinfo_DX");
				SystemConfig dInfoLT = systemConfigService.getByCode("-Dinfo_LT");
				SystemConfig dInfo_fj = systemConfigService.getByCode("-Dinfo"+_FJ);
				SystemConfig dInfoDX_fj = systemConfigService.getByCode("-Dinfo_DX"+_FJ);
				SystemConfig dInfoLT_fj = systemConfigService.getByCode("-Dinfo_LT"+_FJ);
				list.add(dInfo);
				list.add(dInfoDX);
				list.add(dInfoLT);
				list.add(dInfo_fj);
				list.add(dInfoDX_fj);
				list.add(dInfoLT_fj);
			}
		}		
		// The third-party group is appended in every branch and always comes last in the output.
		SystemConfig dInfo_third = systemConfigService.getByCode("-Dinfo"+_THIRD);
		list.add(dInfo_third);
	
		//获取数据库中原始的的分類標識并更新
		SystemConfig isDiversionComConfig = systemConfigService.getByCode("-Dinfo_IS_DIVERSION_COM");
		SystemConfig isDiversionPersonTypeConfig = systemConfigService.getByCode("-Dinfo_IS_DIVERSION_PERSONTYPE");
		// The effective flags, after the parent fallback, are saved, so the next index call shows
		// them.
		isDiversionComConfig.setValue(isDiversionCom);
		isDiversionPersonTypeConfig.setValue(isDiversionPersonType);
		systemConfigService.update(isDiversionComConfig);
		systemConfigService.update(isDiversionPersonTypeConfig);
		
		//根据code排序，EasyUI组件需要重新排序
		try {
			// An exchange sort orders each group's children in place by ascending code, using
			// String.compareTo. That is lexicographic, so "A10" sorts before "A9". A failure such
			// as a null code is logged, and the rows are still written unsorted.
			for(SystemConfig pSC:list){
				List<SystemConfig> list2 = pSC.getcSystemConfig();
				for(int i = 0 ; i < list2.size() ; i ++){
					for(int j = i+1 ; j < list2.size() ; j ++){
						if(list2.get(i).getCode().compareTo(list2.get(j).getCode()) > 0){
							SystemConfig temp = list2.get(i);
							list2.set(i, list2.get(j));
							list2.set(j, temp);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
		/* 
		 * -Dinfo、-Dinfo_FJ、-Dinfo_DX、-Dinfo_LT、-Dinfo_DX_FJ、-Dinfo_LT_FJ、-Dinfo_THIRD
		 */
		for (SystemConfig pSC : list) {
			// id stays empty when the group fails the name filter, and listMatch stays null, so
			// that group adds no rows.
			String id = "";
			List<SystemConfig> listMatch = null;
			if(!Util.varCheckEmp(name)){
				// A group matches if its own name contains the search text or any child's name
				// does. The first matching child is enough.
				if(!pSC.getName().contains(name)){
					for (SystemConfig cSC : pSC.getcSystemConfig()) {
						if(cSC.getName().contains(name)){
							id = pSC.getId();
							break;
						}
					}
				} else {
					id = pSC.getId();
				}
				if(!Util.varCheckEmp(id)){
					// The group is reloaded by id, and all of its children are returned, not just
					// the ones whose names matched. For example, a search for "port" that matches
					// one child brings back every child of that group.
					listMatch = systemConfigService.getById(id).getcSystemConfig();
				}
			} else {
				// With no search text, every child of every selected group becomes a row.
				listMatch = pSC.getcSystemConfig();
			}
			
			if(null != listMatch){
				for(SystemConfig cSC:listMatch){
					// One row per child config. "group" carries the parent's name and "type" the
					// parent's id, so each row can be tied to its group.
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("id", cSC.getId());
					map.put("name", cSC.getName());
					map.put("code", cSC.getCode());
					map.put("value", cSC.getValue());
					map.put("note", cSC.getNote());
					map.put("group", pSC.getName());
					
					Map<String,Object> editor = new HashMap<String,Object>();
					// Each value is edited in a validatebox limited to 0 to 128 characters.
					editor.put("type", "validatebox");
					
					Map<String,Object> options = new HashMap<String,Object>();
					options.put("validType", "length[0,128]");
					
					editor.put("options", options);
					map.put("editor", editor);
					map.put("type", pSC.getId());
					listmap.add(map);
				}
			}
		}
		// total is simply the row count; no paging is applied.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("total", listmap.size());
		map.put("rows", listmap);
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}
	
	@RequestMapping(value={"/update.do"})
	public void update(@RequestBody String json,HttpServletRequest request,HttpServletResponse response) {
		Map<String,String> map;
		// fastjson maps the request body onto DinfoUpdataBean, which supplies the edited configs
		// and both diversion flags.
		DinfoUpdataBean dinfoUpdataBean  = JSON.parseObject(json,DinfoUpdataBean.class);
		List<SystemConfig> list = dinfoUpdataBean.getSystemConfigs();
		String isDiversionCom = dinfoUpdataBean.getIsDiversionCom();
		String isDiversionPersonType = dinfoUpdataBean.getIsDiversionPersonType();
		HttpSession session = request.getSession();
		// The logged-in operator is read from the "operator" session attribute; the log entry
		// below needs its person and department.
		Operator operator = (Operator) session.getAttribute("operator");
		Person person = operator.getPerson();
		try {
			map = systemConfigService.updateDInfoConfig(list, isDiversionCom, isDiversionPersonType);
		} catch (Exception e) {
			// A thrown error becomes flag "0" plus the exception message, so the client always
			// receives a flag/message map.
			map = new HashMap<String,String>();
			map.put("flag", "0");
			map.put("message", e.getMessage());
		}
		 // The log is written on success and on failure. map must hold a numeric "flag", which is
		 // parsed as the result code; 3 is passed as the operation type.
		 systemLogService.saveOperateLog(person.getCode(), person.getName(),person.getDepartment().getCode(), person.getDepartment().getName(),
		 operator.getLoginIp(), 3, Integer.parseInt(map.get("flag")), "", "", "", menuCode, menuName);
		// The same map is sent back to the client as UTF-8 JSON.
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}

}
