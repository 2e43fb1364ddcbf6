/*
 * Handles the first reply in the new-phone flow of SecurityCenterPhoneAuthentication2Fragment and,
 * when allowed, starts the second request. The body is decrypted with AesCipher and parsed as
 * JSON. With a Code of "0", a Data of "0" builds an encrypted CheckPhone request for the
 * fragment's phone and hands it to sendCheckPhone, "1" reports the number as taken, and any other
 * value reports a failed check. The loading dialog is not hidden on entry: the error branches hide
 * it, while the hand-off keeps it showing during the follow-up request.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.RequestParams;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class Phone2SendCodeResponseHandler extends JsonResponseHandler {
    final SecurityCenterPhoneAuthentication2Fragment phoneAuth2Fragment;

    Phone2SendCodeResponseHandler(SecurityCenterPhoneAuthentication2Fragment phoneAuth2Fragment) {
        this.phoneAuth2Fragment = phoneAuth2Fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
        Toast.makeText(this.phoneAuth2Fragment.getActivity(), "请求数据失败",
                Toast.LENGTH_LONG).show();
        this.phoneAuth2Fragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] body) {
        String jsonStr = AesCipher.decrypt(new String(body));
        Log.e("xxx", jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.getString("Code").equals("0")) {
                // "Data" 0 means the new number is still free, so the code can be sent
                if (jsonObject.getString("Data").equals("0")) {
                    RequestParams params = new RequestParams();

                    // The payload is built fresh for each reply, with the current timestamp from
                    // AppUtils.currentTimestamp and the fragment's phone field; the other fields
                    // are fixed strings.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Module", "CheckPhone");
                        json.put("time", AppUtils.currentTimestamp());
                        json.put("id", "newphone");
                        json.put("phone", this.phoneAuth2Fragment.phone);
                        json.put("phoneflag", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("xxx", json.toString());
                    // The JSON text is encrypted with AesCipher and sent as the single SendMsg
                    // parameter.
                    params.put("SendMsg", AesCipher.encrypt(json.toString()));

                    this.phoneAuth2Fragment.sendCheckPhone(params);
                } else if (jsonObject.getString("Data").equals("1")) {
                    Toast.makeText(this.phoneAuth2Fragment.getActivity(),
                            "手机号已存在", Toast.LENGTH_SHORT).show();
                    this.phoneAuth2Fragment.loadingDialog.hide();
                } else {
                    Toast.makeText(this.phoneAuth2Fragment.getActivity(),
                            "验证失败", Toast.LENGTH_SHORT).show();
                    this.phoneAuth2Fragment.loadingDialog.hide();
                }
            } else {
                Toast.makeText(this.phoneAuth2Fragment.getActivity(),
                        jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                this.phoneAuth2Fragment.loadingDialog.hide();
            }
        } catch (JSONException e) {
            // A parse failure or a missing field lands here before any branch has run, so the
            // loading dialog stays shown.
            e.printStackTrace();
        }
    }
}
