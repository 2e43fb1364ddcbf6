/*
 * Sends the version request through PhoneApi.post exactly as the screens do: the JSON is encrypted
 * with AesCipher into the SendMsg parameter and the reply body is decrypted in the handler. One
 * test changes the stub server's version data and expects it in the decrypted reply; the other
 * points the esd.server property at a closed port and expects onFailure instead.
 */
package com.drasator.esd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasator.esd.TestSupport;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * A request as every screen sends it: encrypted by the app, read by the server, answered
 * encrypted; and the failure path when no server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneApiTest {

	/**
	 * Keeps either the decrypted reply body or the failure cause; await polls until one of them is
	 * set.
	 */
	static class Recorder extends JsonResponseHandler {
		String body;
		Throwable error;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			body = AesCipher.decrypt(new String(responseBody));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
			error = e;
		}

		void await() throws Exception {
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return body != null || error != null;
				}
			});
		}
	}

	private static RequestParams versionRequest() throws Exception {
		RequestParams params = new RequestParams();
		// The request is the JSON {Module, time}, encrypted and sent as the SendMsg parameter.
		params.put("SendMsg", AesCipher.encrypt(new JSONObject().put("Module", "VersionPush")
				.put("time", AppUtils.currentTimestamp()).toString()));
		return params;
	}

	@Test
	public void postReachesTheServerAndDecryptsItsAnswer() throws Exception {
		// Changing the stub server's version name proves the reply came from that server and was
		// decrypted.
		TestSupport.server().state().getJSONObject("version").put("VersionName", "版本 2.0");
		Recorder recorder = new Recorder();
		PhoneApi.post("Ajax_VersionPush", versionRequest(), recorder);
		recorder.await();
		JSONObject reply = new JSONObject(recorder.body);
		assertEquals("0", reply.getString("Code"));
		assertEquals("版本 2.0", reply.getJSONObject("Data").getString("VersionName"));
	}

	@Test
	public void postWithNoServerEndsInOnFailure() throws Exception {
		String server = TestSupport.server().baseUrl();
		// Port 0 gets a free port; closing it right away leaves nothing listening there.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		System.setProperty("esd.server", "http://127.0.0.1:" + closedPort + "/");
		try {
			Recorder recorder = new Recorder();
			PhoneApi.post("Ajax_VersionPush", versionRequest(), recorder);
			recorder.await();
			assertTrue(recorder.error != null);
		} finally {
			// Restored to the stub server's base URL so later tests are not affected.
			System.setProperty("esd.server", server);
		}
	}
}
