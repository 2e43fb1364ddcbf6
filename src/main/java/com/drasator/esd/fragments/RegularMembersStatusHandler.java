/*
 * Applies a VIP status reply to PaymentRegularMembersFragment. The decrypted JSON's Data.VIPStatus
 * object drives the status text and the visibility of six buttons. Each show_* value toggles one
 * button, and only the exact string "true" makes it visible; any other value, such as "True" or
 * "1", hides it. A Code other than "0" shows ResultMsg in a toast and leaves the views as they
 * were. A network failure hides the dialog and shows a fixed toast.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegularMembersStatusHandler extends JsonResponseHandler{

	RegularMembersStatusHandler(final PaymentRegularMembersFragment fragment) {
		this.fragment=fragment;
	}
	
	final PaymentRegularMembersFragment fragment;
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// Hidden first, so the dialog closes whether or not the reply parses.
		fragment.loadingDialog.hide();
		JSONObject responseJSON = null;
		String responseString = new String(response);
		
		String de = AesCipher.decrypt(responseString);
		
		try {
			responseJSON = new JSONObject(de);

			Log.e("xxx", de);
			
			String code=responseJSON.getString("Code");
			
			if(code.equals("0")){

				// An empty VIPStatusMessage still writes the empty text but hides the view. The
				// non-empty branch sets VISIBLE again, so a later message reappears.
				if(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage").length()>0){
					fragment.statusText.setText(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage"));
					fragment.statusText.setVisibility(View.VISIBLE);
				}else{
					fragment.statusText.setText(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage"));
					fragment.statusText.setVisibility(View.GONE);
				}

				// The checks run in this order and each reads its key with getString. One missing
				// key throws JSONException, and the buttons after it keep their earlier
				// visibility.
				if(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_1").equals("true"))
					fragment.getVipButton.setVisibility(View.VISIBLE);
				else
					fragment.getVipButton.setVisibility(View.GONE);
				
				if(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_2").equals("true"))
					fragment.getSvipButton.setVisibility(View.VISIBLE);
				else
					fragment.getSvipButton.setVisibility(View.GONE);
				
				if(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_3_0").equals("true"))
					fragment.vipRenewButton.setVisibility(View.VISIBLE);
				else
					fragment.vipRenewButton.setVisibility(View.GONE);
				
				if(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_3_1").equals("true"))
					fragment.vipUpgradeButton.setVisibility(View.VISIBLE);
				else
					fragment.vipUpgradeButton.setVisibility(View.GONE);
				
				if(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_4_0").equals("true"))
					fragment.svipRenewButton.setVisibility(View.VISIBLE);
				else
					fragment.svipRenewButton.setVisibility(View.GONE);
				
				if(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_4_1").equals("true"))
					fragment.svipUpgradeButton.setVisibility(View.VISIBLE);
				else
					fragment.svipUpgradeButton.setVisibility(View.GONE);
				
				
				
			}else{
				// On error, no button or status text is touched; only the server's ResultMsg is
				// shown.
				Toast.makeText(fragment.getActivity(), responseJSON.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		fragment.loadingDialog.hide();
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
	}

}
