/*
 * Handles the response to a project exit request from ProjectDetailsActivity. A Code of "0" shows
 * an alert with ResultMsg whose OK button reloads the borrow details through
 * ProjectExitAlertClickListener. Any other Code shows ResultMsg and closes the activity. A
 * transport failure only toasts and hides the loading dialog, leaving the screen open.
 */
package com.drasator.esd.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ProjectExitAlertHandler extends JsonResponseHandler {

    final ProjectDetailsActivity activity;

    ProjectExitAlertHandler(ProjectDetailsActivity projectDetailsActivity){
        activity =projectDetailsActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {

        Toast.makeText(activity, "请求数据失败",Toast.LENGTH_SHORT).show();
        activity.loadingDialog.hide();
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
        // Hidden before decryption, so the dialog clears even when parsing fails.
        activity.loadingDialog.hide();
        String response =  AesCipher.decrypt(new String(content));

        try {
            JSONObject jsonObject =new JSONObject(response);
            Log.e("xxx", jsonObject.toString());
            AppUtils.logLongString(response);
            if(jsonObject.getString("Code").equals("0"))
            {
                AlertDialog.Builder builder =new AlertDialog.Builder(activity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("提示");
                builder.setMessage(jsonObject.getString("ResultMsg"));
                // The listener gets this handler to reach the activity for the reload.
                builder.setPositiveButton("确定", new ProjectExitAlertClickListener(this));
                builder.show();
            }
            else
            {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                // Unlike ProjectAlertHandler, a server-side error here also finishes the detail
                // screen.
                activity.finish();
            }

        } catch (JSONException e1) {
            // Parse errors are only printed, with no toast.
            e1.printStackTrace();
        }

    }
}
