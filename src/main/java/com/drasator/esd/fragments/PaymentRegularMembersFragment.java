/*
 * Lets the signed-in user get, renew or upgrade VIP or SVIP membership. The two get buttons set
 * membershipType and post an encrypted VIPExchange request to Ajax_VIPExchange under a loading
 * dialog the user cannot cancel, and RegularMembersCancelHandler handles the reply. The renew and
 * upgrade buttons open a payment activity for result, or open the security center when no trade
 * password is set. Each time the fragment is shown again, it shows the dialog and posts a
 * Before_UserVIPPayment page-1 request to Ajax_Before_UserVIPPayment, answered by
 * RegularMembersStatusHandler. The dialog is created in onCreateView, so both requests need the
 * view to exist first.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.AccountPaySVIPActivity;
import com.drasator.esd.activity.AccountPayVIPActivity;
import com.drasator.esd.activity.SecurityCenterActivity;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRegularMembersFragment extends Fragment implements View.OnClickListener {

	/**
	 * Created non-cancelable in onCreateView and shown before each exchange or status request; the
	 * back key cannot dismiss it.
	 */
	Dialog loadingDialog;
	Button getVipButton;
	Button getSvipButton;
	Button vipRenewButton;
	Button vipUpgradeButton;
	Button svipRenewButton;
	Button svipUpgradeButton;
	TextView statusText;
	
	private String vipExchangeMethod = "Ajax_VIPExchange";
	private String beforePaymentMethod = "Ajax_Before_UserVIPPayment";
	// "2" for VIP, "4" for SVIP
	private String membershipType = "2";
	
	/**
	 * Reads membershipType when called, so onClick has to set it first, as both get-button cases
	 * do.
	 */
	private void submitExchange(){
		loadingDialog.show();
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "VIPExchange");
			object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			object.put("time", AppUtils.currentTimestamp());
			// Maps the stored type to the server flag: "2" (VIP) sends "0", and "4" (SVIP) sends
			// "1"; any value other than "2" also sends "1".
			object.put("type", membershipType.equals("2")?"0":"1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(object.toString()));
		sendExchange(params);
	}
	
	/**
	 * Page size is fixed at "10" here, and this class only ever asks for page 1.
	 */
	private void loadPaymentPage(int page){
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "Before_UserVIPPayment");
			object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			object.put("time", AppUtils.currentTimestamp());
			object.put("pagesize", "10");
			object.put("pageindex", page+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(object.toString()));
		sendBeforePayment(params);
	}
	
	private void sendBeforePayment(RequestParams params){
		// The status reply goes to a RegularMembersStatusHandler built on this fragment.
		PhoneApi.post(beforePaymentMethod, params, new RegularMembersStatusHandler(this));
	}
	private void sendExchange(RequestParams params){
		// The exchange reply goes to a RegularMembersCancelHandler built on this fragment.
		PhoneApi.post(vipExchangeMethod, params, new RegularMembersCancelHandler(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_members_regular, container, false);
		
		// Must exist before onHiddenChanged or a get button runs, because both call show() on it.
		loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
		loadingDialog.setCancelable(false);
		
		getVipButton = (Button) rootView.findViewById(R.id.btn_get_vip);
		getSvipButton = (Button) rootView.findViewById(R.id.btn_get_svip);
		vipRenewButton = (Button) rootView.findViewById(R.id.btn_vip_renew);
		vipUpgradeButton = (Button) rootView.findViewById(R.id.btn_vip_upgrade);
		svipRenewButton = (Button) rootView.findViewById(R.id.btn_svip_renew);
		svipUpgradeButton = (Button) rootView.findViewById(R.id.btn_svip_upgrade);
		statusText = (TextView) rootView.findViewById(R.id.tv_status_message);
		
		// Listeners are set on fresh findViewById lookups of the same views held in the button
		// fields above.
		rootView.findViewById(R.id.btn_get_vip).setOnClickListener(this);
		rootView.findViewById(R.id.btn_get_svip).setOnClickListener(this);
		rootView.findViewById(R.id.btn_vip_renew).setOnClickListener(this);
		rootView.findViewById(R.id.btn_vip_upgrade).setOnClickListener(this);
		rootView.findViewById(R.id.btn_svip_renew).setOnClickListener(this);
		rootView.findViewById(R.id.btn_svip_upgrade).setOnClickListener(this);
		
		return rootView;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only forwards to the superclass, so results for request code 1 from the payment
		// activities get no extra handling here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Reloads the membership payment info when the flag turns false
	@Override
	public void onHiddenChanged(boolean isVisibleToUser) {
		super.onHiddenChanged(isVisibleToUser);
		// Android passes true when the fragment is being hidden, so this branch runs when it is
		// shown again; the callback fires only on show or hide changes, not on first display.
		if(!isVisibleToUser){
			loadingDialog.show();
			loadPaymentPage(1);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Cleared only when no trade password is set, so the payment activity is started for
		// result only when the check passes.
		boolean flag = true;
		switch(v.getId()){
		case R.id.btn_get_vip:
			membershipType = "2";
			submitExchange();
			break;
		case R.id.btn_get_svip:
			membershipType = "4";
			submitExchange();
			break;
		case R.id.btn_vip_renew:
		case R.id.btn_vip_upgrade:
			// A trade password state of exactly "1" counts as set; any other value shows a toast
			// asking the user to set a trade password first and opens SecurityCenterActivity with
			// a plain startActivity.
			if(!BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")){
				flag = false;
				Toast.makeText(getActivity(), "请先设置交易密码", Toast.LENGTH_LONG).show();
				intent.setClass(getActivity(), SecurityCenterActivity.class);
				startActivity(intent);
			}
			else{
				intent.setClass(getActivity(), AccountPayVIPActivity.class);
			}
			if(flag){
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_svip_renew:
		case R.id.btn_svip_upgrade:
			// Same trade-password gate as the VIP case, but passing it opens
			// AccountPaySVIPActivity.
			if(!BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")){
				flag = false;
				Toast.makeText(getActivity(), "请先设置交易密码", Toast.LENGTH_LONG).show();
				intent.setClass(getActivity(), SecurityCenterActivity.class);
				startActivity(intent);
			}
			else{
				intent.setClass(getActivity(), AccountPaySVIPActivity.class);
			}
			if(flag){
				startActivityForResult(intent, 1);
			}
			break;
		}
	}
}
