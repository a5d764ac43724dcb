/*
 * Null-safe emptiness check; unlike Util.varCheckEmp, it counts a whitespace-only string as
 * non-empty.
 */
package com.ralvalor.pams.scms.util;

/**
 * 字符串工具
 */
public class Strings {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}
}
