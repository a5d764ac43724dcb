/*
 * Checks that the server-check endpoint's JSON code depends on the person row with id "0": with
 * that row present, the reply reports success; after deleting it, the code flips to failure.
 */
package com.ralvalor.pams.sso.control;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTestSupport;

import org.junit.Test;

public class CheckServerControllerTest extends WebTestSupport {

	private static final String URL = "/checkServerController/checkServerState.do";

	@Test
	public void healthyWhenPersonZeroIsRead() throws Exception {
		JSONObject reply = json(JSONObject.class, URL);
		assertEquals("0", reply.getString("code"));
		assertEquals("服务正常", reply.getString("message"));
	}

	@Test
	public void failsWhenPersonZeroIsMissing() throws Exception {
		// The delete affects only this test; signIn restores the row before the next one.
		jdbc.update("delete from T_PERSON where ID = '0'");
		assertEquals("1", json(JSONObject.class, URL).getString("code"));
	}
}
