/*
 * Handles the response to a project action request from ProjectDetailsActivity. On success it
 * decrypts and parses the body; a Code of "0" shows an alert with ResultMsg, and its OK button
 * reloads the borrow details through ProjectAlertClickListener. Any other Code shows ResultMsg as
 * a toast and leaves the activity open. A failure shows a toast and hides the loading dialog.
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

class ProjectAlertHandler extends JsonResponseHandler {

    final ProjectDetailsActivity activity;

    ProjectAlertHandler(ProjectDetailsActivity projectDetailsActivity){
        activity =projectDetailsActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {

        Toast.makeText(activity, "请求数据失败",Toast.LENGTH_SHORT).show();
        activity.loadingDialog.hide();
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
        // Hidden first, so every success path, including a parse error, clears the dialog.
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
                // Passes this handler so the listener can reach the activity and call
                // loadBorrowInfo.
                builder.setPositiveButton("确定", new ProjectAlertClickListener(this));
                builder.show();
            }
            else
            {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e1) {
            // Parse errors are only printed, and the user sees no message.
            e1.printStackTrace();
        }

    }
}
