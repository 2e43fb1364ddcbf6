/*
 * Adds nothing to loopj's RequestParams: the constructor only calls the base constructor.
 */
package com.drasator.esd.http;

/**
 * The project's name for loopj's RequestParams: the form fields of a request to the server.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	private static final long serialVersionUID = 1L;

	public RequestParams() {
		super();
	}
}
