package com.drasator.esd.activity;

import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads profile and funds into userInfo, saves the user to userStore and fills the account screen.
 */
class AccountInfoHandler extends JsonResponseHandler {
    final MyEAccountActivity activity;

    AccountInfoHandler(MyEAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        activity.loadingDialog.hide();
        // A failed request closes the account screen, since it cannot show without this data.
        activity.finish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.loadingDialog.hide();
        String decryptResponse = AesCipher.decrypt(new String(responseBody));

        try {
            JSONObject root = new JSONObject(decryptResponse);
            String code = root.getString("Code");
            if(code.equals("0")) {
                JSONObject data = root.getJSONObject("Data");
                JSONObject fundsCount = data.getJSONObject("FundsCount");
                activity.userInfo.setUsername(fundsCount.getString("UserName"));
                activity.userInfo.setUserImage(fundsCount.getString("UserImage"));
                activity.userInfo.setUserLeverImage(fundsCount.getString("UserLeverImage"));
                activity.userInfo.setVIPStatus(fundsCount.getString("VIP_Status"));
                // Keys containing dots are read as single literal keys, not nested paths.
                activity.userInfo.setVIPStopTime(fundsCount.getString("UserVIP.Stop_Time"));
                activity.userInfo.setIntegralUse(fundsCount.getString("integral_use"));
                activity.userInfo.seteMoney(fundsCount.getString("emoney_use"));
                activity.userInfo.setUseMoney(fundsCount.getString("Use_Money"));
                // Saves the id, guid and password already on userInfo together with the username
                // just received.
                BaseApplication.getInstance().userStore.saveUser(
                        activity.userInfo.getUserId(),
                        activity.userInfo.getGuid(),
                        activity.userInfo.getUsername(),
                        activity.userInfo.getPassword()
                );
                BaseApplication.getInstance().userStore.saveUserImage(activity.userInfo.getUserImage());
                activity.usernameView.setText(activity.userInfo.getUsername());
                activity.imageLoader.displayImage(activity.userInfo.getUserImage(), activity.portraitView, activity.portraitOptions, activity.imageListener);
                activity.imageLoader.displayImage(activity.userInfo.getUserLeverImage(), activity.rankView, activity.rankOptions, activity.imageListener);

                // Status codes map in pairs to three labels: 0–1, 2–3 and 4–5. Any other value
                // leaves the label unchanged.
                switch (activity.userInfo.getVIPStatus()) {
                    case "0":
                        activity.rankDescView.setText("普通会员");
                        break;
                    case "1":
                        activity.rankDescView.setText("普通会员");
                        break;
                    case "2":
                        activity.rankDescView.setText("VIP会员");
                        break;
                    case "3":
                        activity.rankDescView.setText("VIP会员");
                        break;
                    case "4":
                        activity.rankDescView.setText("荣誉会员");
                        break;
                    case "5":
                        activity.rankDescView.setText("荣誉会员");
                        break;
                    default:
                        break;
                }

                activity.integralView.setText("积分：" + activity.userInfo.getIntegralUse() + "分");
                activity.eMoneyView.setText("e元：" + AppUtils.formatMoney(activity.userInfo.geteMoney()));
                activity.moneyView.setText("可用余额：\uffe5" + AppUtils.formatMoney(activity.userInfo.getUseMoney()));
            } else {
                Toast.makeText(activity, root.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                // A non-zero Code also closes the screen after showing the server's message.
                activity.finish();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
