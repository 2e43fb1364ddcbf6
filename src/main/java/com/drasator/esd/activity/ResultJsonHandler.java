/*
 * JSON response handler for the calculation result screen. Both callbacks have empty bodies, so a
 * response routed through it changes no state.
 */
package com.drasator.esd.activity;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ResultJsonHandler extends JsonHttpResponseHandler {
	
	final ESDToolsCalculationResultActivity activity;
	
	ResultJsonHandler(ESDToolsCalculationResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject jsonObject) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
	}

}
