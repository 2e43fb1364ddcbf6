/*
 * Routes every request through one static client onto a single configured base URL. post builds
 * base + "Phoneapp/" + action. postUrl reduces a full URL to that form, or resolves it. get and
 * requestPage resolve the URL onto the base. The base is looked up afresh for each request, so
 * changing the system property affects the next request.
 */
package com.drasator.esd.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * All traffic with the site's server, through one shared loopj client. Actions are form POSTs
 * to {@code <base>Phoneapp/<action>}; pages and files are GETs against the same base. The base
 * is the Java system property "esd.server", read at each call, and defaults to
 * the site the code names. Absolute URLs have their scheme and host replaced by the base, so a
 * run never leaves the configured server. Handlers are called on the calling thread's Looper.
 */
public final class PhoneApi {

	/** The system property that holds the server base URL. */
	private static final String SERVER_PROPERTY = "esd.server";
	/** The site the code names. */
	private static final String DEFAULT_SERVER = "https://passports.lending-app.example/";

	/**
	 * Path segment of every action; postUrl also searches for it to recover an action name.
	 */
	private static final String PHONEAPP = "Phoneapp/";
	/**
	 * One client for every screen. Each request runs in its own HTTP context over the client's
	 * shared one, so that requests running at once (home sends two) don't take each other's
	 * connection.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
			// The shared context becomes the parent: a request reads shared attributes through it,
			// but the attributes it sets stay in its own context.
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request,
					contentType, handler, context);
		}
	};

	private PhoneApi() {
	}

	/** POSTs params to the action, e.g. "Ajax_UserLogin". */
	public static void post(String action, RequestParams params, ResponseHandlerInterface handler) {
		client.post(baseUrl() + PHONEAPP + action, params, handler);
	}

	/**
	 * POSTs to an action spelled as a full URL: whatever follows "/Phoneapp/" is sent to the
	 * same action on the base, whatever host the URL names.
	 */
	public static void postUrl(String absoluteUrl, RequestParams params,
			ResponseHandlerInterface handler) {
		int index = absoluteUrl.indexOf("/" + PHONEAPP);
		if (index >= 0) {
			// "/Phoneapp/" is 10 characters (9 + 1), so ".../Phoneapp/Ajax_UserLogin" sends to
			// action "Ajax_UserLogin", keeping any query.
			post(absoluteUrl.substring(index + PHONEAPP.length() + 1), params, handler);
		} else {
			// Without the segment, the URL is moved onto the base like any GET.
			client.post(resolve(absoluteUrl), params, handler);
		}
	}

	/** GETs a URL (absolute: moved onto the base; relative: against the base). Params may be null. */
	public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.get(resolve(url), params, handler);
	}

	/** GETs a site page; the same as {@link #get}. */
	public static void requestPage(String page, RequestParams params,
			ResponseHandlerInterface handler) {
		get(page, params, handler);
	}

	/** The configured base URL, always ending with "/". */
	private static String baseUrl() {
		String base = System.getProperty(SERVER_PROPERTY);
		// A missing or blank property falls back to the default.
		if (base == null || base.trim().length() == 0) {
			base = DEFAULT_SERVER;
		}
		base = base.trim();
		// The trailing slash lets callers append paths without one.
		return base.endsWith("/") ? base : base + "/";
	}

	/** The URL on the configured server: its path (and query) put after the base. */
	public static String resolve(String url) {
		String path = url == null ? "" : url.trim();
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int end = scheme + 3;
			while (end < path.length() && "/?#".indexOf(path.charAt(end)) < 0) {
				end++;
			}
			path = path.substring(end);
		}
		// Leading slashes are stripped so the path joins the base with exactly one, e.g.
		// "/img/x.png" gives base + "img/x.png"; null gives the base itself.
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return baseUrl() + path;
	}
}
