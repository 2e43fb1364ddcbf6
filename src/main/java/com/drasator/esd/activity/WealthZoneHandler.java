/*
 * Handles the reply that sets up WealthZoneActivity's borrowing state. On code "0" it copies three
 * user status strings and the shareholder flag into the activity, and stores the ID card number on
 * the application's user info. Several other codes close the screen: two after opening the
 * security center, one after opening the detail page for the BorrowID in the reply, and four with
 * only the server message. A failed request also closes the screen.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class WealthZoneHandler extends JsonResponseHandler {
	
	final WealthZoneActivity activity;
	
	WealthZoneHandler(WealthZoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
		activity.finish();
		activity.progressDialog.hide();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		activity.progressDialog.hide();
		
		String response = AesCipher.decrypt(new String(responseBody));
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			
			String code = jsonObject.getString("Code");
			switch(code){
			case "0":
				// Field names differ from the keys: repaymentStyleCode takes User.Borrow_Status
				// and borrowTypeCode takes User.Prepayment_Status. The "0" check below reads
				// repaymentStyleCode.
				activity.repaymentStyleCode = jsonObject.getJSONObject("Data").getJSONObject("Userlist").getString("User.Borrow_Status");
				activity.borrowTypeCode = jsonObject.getJSONObject("Data").getJSONObject("Userlist").getString("User.Prepayment_Status");
				activity.withdrawalFlag = jsonObject.getJSONObject("Data").getJSONObject("Userlist").getString("User.Cash_Status");
				
				activity.eMoneyFlag = jsonObject.getJSONObject("Data").getString("IsShareholder");
				
				//身份证号码
				BaseApplication.getInstance().userInfo.getSecurityCenter().setIDCardNumber(jsonObject.getJSONObject("Data").getJSONObject("UserInfo").getJSONObject("Data").getString("User_IDCardNumber"));
				
				//0不能借款
				if(activity.repaymentStyleCode.equals("0")){
					Toast.makeText(activity, "您不能进行借款", Toast.LENGTH_LONG).show();
					activity.finish();
				}

				
				break;
				
			case "790004":
			case "790001":
				//打回安全中心，并提示操作
				Intent intent = new Intent();
				intent.setClass(activity, SecurityCenterActivity.class);
				activity.startActivity(intent);
				Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				activity.finish();
				break;
				
			case "790005":
			case "790006":
			case "790007":
			case "790008":
				Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				activity.finish();
				break;
				
			case "790009":
				
				Intent intent9 = new Intent();
				intent9.setClass(activity, ProjectDetailsActivity.class);
				intent9.putExtra("Borrow_ID", jsonObject.getJSONObject("Data").getString("BorrowID"));
				activity.startActivity(intent9);
				Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			// A code not listed here does nothing: there is no toast, and the screen stays open
			// with its fields not filled. A JSONException is likewise only printed.
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

}
