package com.ralvalor.pams.tims.service;

import com.ralvalor.pams.tims.bean.AppNoticeBean;

/**
 * 消息推送
 */
public interface MsgPushService {

	/** 向推送服务器（系统配置MSG_PUSH_SERVER_URL）发送应用升级通知 */
	void sendUpdateAppNotice(AppNoticeBean appNoticeBean);
}
