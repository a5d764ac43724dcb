/*
 * Posts an app-update notice to the push server. The base URL comes from the MSG_PUSH_SERVER_URL
 * system config, and the four notice fields are sent as a URL-encoded form. The reply body is not
 * used.
 */
package com.ralvalor.pams.tims.service.impl;

import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.tims.bean.AppNoticeBean;
import com.ralvalor.pams.tims.service.MsgPushService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MsgPushServiceImpl implements MsgPushService {

	@Autowired
	private SystemConfigService systemConfigService;

	@Override
	public void sendUpdateAppNotice(AppNoticeBean appNoticeBean) {
		// If the config code is absent, getValueByCode returns null and the concatenation starts
		// the URL with "null".
		String url = systemConfigService.getValueByCode("MSG_PUSH_SERVER_URL") + "/push/sendUpdateAppNotice.do";
		String param = "appId=" + encode(appNoticeBean.getAppId()) + "&appName=" + encode(appNoticeBean.getAppName())
				+ "&packageName=" + encode(appNoticeBean.getPackageName()) + "&msg=" + encode(appNoticeBean.getMsg());
		new HttpRequestUtil().post(url, param);
	}

	private static String encode(String value) {
		// Null fields become empty values, e.g. a null msg sends "msg=". Spaces encode as "+".
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
