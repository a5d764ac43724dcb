/*
 * Static helpers that write UTF-8 JSON or text bodies to a servlet response, serialize and parse
 * JSON with fastjson, and test values for blankness.
 */
package com.ralvalor.pams.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;

import javax.servlet.http.HttpServletResponse;

/**
 * 公共工具方法
 */
public class Util {

	/** 以UTF-8输出JSON */
	public static void writeUtf8JSON(HttpServletResponse response, String json) {
		write(response, "application/json;charset=UTF-8", json);
	}

	/** 以UTF-8输出文本 */
	public static void writeUtf8Text(HttpServletResponse response, String text) {
		write(response, "text/plain;charset=UTF-8", text);
	}

	private static void write(HttpServletResponse response, String contentType, String body) {
		// Encoding and content type are set before getWriter is first called, because the writer's
		// charset is fixed when it is obtained.
		response.setCharacterEncoding("UTF-8");
		response.setContentType(contentType);
		try {
			response.getWriter().print(body);
			response.getWriter().flush();
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	public static String toJsonStr(Object obj) {
		return JSON.toJSONString(obj);
	}

	/** 为null或去空格后为空串时返回true */
	public static boolean varCheckEmp(Object obj) {
		// toString is used, so any object can be tested: for example "  " counts as empty, while
		// Integer 0 does not.
		return obj == null || obj.toString().trim().isEmpty();
	}

	/** 按泛型类型解析JSON，如 readValue(json, PageBean.class, AppBean.class) 得到 PageBean&lt;AppBean&gt; */
	public static Object readValue(String json, Class<?> clazz, Class<?> elementClass) {
		// Builds the runtime type clazz<elementClass> so fastjson fills the generic field with
		// elementClass instances instead of plain JSON objects; only one type argument is
		// supported.
		Type type = new ParameterizedTypeImpl(new Type[] { elementClass }, null, clazz);
		return JSON.parseObject(json, type);
	}
}
