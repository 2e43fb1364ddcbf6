/*
 * Handles the reply to the set-password request. On Code "0" it logs the user out completely:
 * stored account cleared, in-memory user set to null, all activities finished. It then opens the
 * login screen and confirms with a toast. Any other code shows ResultMsg and leaves the user on
 * the form.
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

/**
 * 重置密码提交
 */
class SetPasswordSubmitHandler extends JsonResponseHandler {
    final SetPasswordActivity activity;

    SetPasswordSubmitHandler(final SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        Toast.makeText(this.activity, "请求数据失败", Toast.LENGTH_LONG).show();
            this.activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        this.activity.loadingDialog.hide();
        final String _s = AesCipher.decrypt(new String(responseBody));
        try {
            final JSONObject _json = new JSONObject(_s);
            if (_json.getString("Code").equals("0")) {
                // Clearing the store as well as the memory copy means the old session cannot be
                // restored from disk on the next launch.
                BaseApplication.getInstance().userStore.clear();
                BaseApplication.getInstance().userInfo = null;
                // Finished before the login screen starts, so the new screen is not closed along
                // with the rest.
                BaseApplication.getInstance().finishAllActivities();
                final Intent _intent = new Intent();
                // This activity is still usable as the context for startActivity even after
                // finishAllActivities.
                _intent.setClass( this.activity, LoginActivity.class);
                this.activity.startActivity(_intent);
                Toast.makeText( this.activity, "设置成功", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText( this.activity, _json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException _e) {
            // A parse error is only logged, so the user stays on the form with no message.
            _e.printStackTrace();
        }
    }
}
