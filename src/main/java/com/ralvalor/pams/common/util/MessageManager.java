/*
 * Looks up a message key in the given bundle using the locale bound to the current thread, with no
 * arguments substituted into the text.
 */
package com.ralvalor.pams.common.util;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 读取国际化资源中的提示信息
 */
public class MessageManager {

	public static String getProMessage(ResourceBundleMessageSource source, String key) {
		return source.getMessage(key, null, LocaleContextHolder.getLocale());
	}
}
