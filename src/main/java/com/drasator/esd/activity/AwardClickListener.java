/*
 * Handles a tap on one row of the award list held by the adapter's activity, choosing an action
 * from that row's typeId, receiveStatus, useStatus and code strings. For typeId "2", an unreceived
 * and unused row sends a ReceiveAward request, a received but unused row with an empty code sends
 * a newertasktasteticke request, and a received but unused row with a code opens
 * ExperienceVoucherExchangeActivity for a result. Rows of other types send ReceiveAward when
 * either status is "0". Each request serialises a JSON payload, encrypts it with AesCipher under
 * the SendMsg key and then shows the activity's loading dialog.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AwardClickListener implements View.OnClickListener {

    /**
     * 索引位置
     */
    private final int position;

    /**
     * Only path to the activity, whose items, clickedPosition, request methods and loading dialog
     * every branch uses.
     */
    final AwardAdapter adapter;
    AwardClickListener(AwardAdapter awardAdapter, int position){
        adapter =awardAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // String equals on the row's typeId, so a null typeId throws NullPointerException instead
        // of falling into the else branch.
        if(adapter.activity.items.get(position).typeId.equals("2"))
        {
            // Both statuses must be "0"; for example receiveStatus "0" with useStatus "1" matches
            // none of the three branches, so the tap does nothing.
            if(adapter.activity.items.get(position).receiveStatus.equals("0")&&adapter.activity.items.get(position).useStatus.equals("0"))
            {
                // Every path records the tapped row: its handler or result changes that row.
                adapter.activity.clickedPosition = position;
                RequestParams params = new RequestParams();
                JSONObject json  = new JSONObject();
                try{
                    json.put("Module", "ReceiveAward");
                    // Each payload carries a fresh timestamp plus the logged-in user's ID and Guid
                    // from the application singleton.
                    json.put("time", AppUtils.currentTimestamp());
                    json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                    json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                    json.put("ID", adapter.activity.items.get(position).id);
                }
                catch(JSONException e){
                    // A JSONException is only printed, and the request below still goes out with
                    // whatever fields were put before the failure.
                    e.printStackTrace();
                }
                Log.e("xxx", json.toString());
                // The whole JSON text is encrypted and sent as the single SendMsg parameter.
                params.put("SendMsg", AesCipher.encrypt(json.toString()));
                adapter.activity.requestReceiveAward(params);
                // The dialog is shown after the request has been handed to the activity.
                adapter.activity.loadingDialog.show();
            }
            else if(adapter.activity.items.get(position).receiveStatus.equals("1")&&adapter.activity.items.get(position).useStatus.equals("0")&&(adapter.activity.items.get(position).code.isEmpty()))
            {
                adapter.activity.clickedPosition = position;
                RequestParams params = new RequestParams();
                JSONObject json = new JSONObject();
                try{
                    json.put("Module", "newertasktasteticke");
                    json.put("time", AppUtils.currentTimestamp());
                    json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                    json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                    json.put("ID",adapter.activity.items.get(position).id);
                    // Type_Value "NT" is the one field this request adds over the ReceiveAward
                    // payload.
                    json.put("Type_Value", "NT");
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                Log.e("xxx", json.toString());
                params.put("SendMsg", AesCipher.encrypt(json.toString()));
                adapter.activity.requestTasteTicket(params);
                adapter.activity.loadingDialog.show();
            }
            else if(adapter.activity.items.get(position).receiveStatus.equals("1")&&adapter.activity.items.get(position).useStatus.equals("0")&&adapter.activity.items.get(position).code.isEmpty() == false)
            {
                adapter.activity.clickedPosition = position;
                Intent intent = new Intent();
                intent.setClass(adapter.activity, ExperienceVoucherExchangeActivity.class);
                // The row's code is passed under the "code" extra for the exchange screen.
                intent.putExtra("code",adapter.activity.items.get(position).code);
                // Request code 1 tags the result that comes back to the activity from the exchange
                // screen.
                adapter.activity.startActivityForResult(intent, 1);
            }
        }
        else
        {
            // OR, not AND: receiveStatus "1" with useStatus "0" still sends ReceiveAward here, and
            // only a row with both statuses non-"0" is ignored.
            if(adapter.activity.items.get(position).receiveStatus.equals("0")||adapter.activity.items.get(position).useStatus.equals("0"))
            {
                adapter.activity.clickedPosition = position;
                RequestParams params = new RequestParams();
                JSONObject json = new JSONObject();
                try{
                    json.put("Module","ReceiveAward");
                    json.put("time",AppUtils.currentTimestamp());
                    json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                    json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                    json.put("ID",adapter.activity.items.get(position).id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("xxx", json.toString());
                params.put("SendMsg", AesCipher.encrypt(json.toString()));
                adapter.activity.requestReceiveAward(params);
                adapter.activity.loadingDialog.show();
            }
        }

    }
}
