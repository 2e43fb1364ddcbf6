/*
 * Receives payment results for MyEAccountTopUpActivity as Handler messages whose obj is the result
 * string. For what == 1 the string is parsed to JSON, checkSign is run on it, and result_pay
 * decides the outcome. SUCCESS clears the form, draws a new captcha, opens TopUpRecordActivity and
 * finishes this screen. Anything else shows ret_msg and ret_code in an alert.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.pay.BaseHelper;
import com.drasator.esd.pay.ResultChecker;
import com.drasator.esd.util.CaptchaGenerator;

import org.json.JSONObject;

class TopUpPayHandler extends Handler {

    final MyEAccountTopUpActivity activity;

    TopUpPayHandler(MyEAccountTopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // obj is cast to String before what is checked, so every message sent here must carry a
        // String.
        String strRet = (String) msg.obj;
        Log.e("xxx", strRet);
        // Only what == 1 is handled; every message still goes to super.handleMessage afterwards.
        switch (msg.what) {
            case 1: {
                JSONObject objContent = BaseHelper.string2JSON(strRet);
                String retCode = objContent.optString("ret_code");
                String retMsg = objContent.optString("ret_msg");
                new ResultChecker(strRet).checkSign();
                String result_pay = objContent.optString("result_pay");

                // 结果
                if ("SUCCESS".equalsIgnoreCase(result_pay)) {
                    // 清空输入内容并且更新验证码
                    activity.moneyEdit.setText("");
                    activity.codeEdit.setText("");
                    activity.codeImageButton.
                            setImageBitmap(CaptchaGenerator.getInstance().createImage());
                    // 提示支付成功
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                    // 跳转页面
                    Intent intent = new Intent();
                    intent.setClass(activity, TopUpRecordActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // The alert text is ret_msg, then "，交易状态码:" (transaction status code), then
                    // ret_code.
                    BaseHelper.showDialog(activity, "提示", retMsg
                            + "，交易状态码:" + retCode, android.R.drawable.ic_dialog_alert);
                }
            }
            break;
        }

        super.handleMessage(msg);
    }
}
