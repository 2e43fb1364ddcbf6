package com.drasator.esd.activity;

import android.content.DialogInterface;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.domain.InternalLetter;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms deleting one letter from the dialog and sends the delete request.
 */
class LetterDeleteListener implements DialogInterface.OnClickListener {
    final MyEAccountInternalLetterActivity activity;
    private final int position;

    LetterDeleteListener(MyEAccountInternalLetterActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // position counts one higher than the letters index, so position 1 is letters[0].
        activity.selectedPosition = position - 1;
        dialogInterface.dismiss();
        activity.loadingDialog.show();
        RequestParams requestParams = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Module", "SetStationLetter");
            jsonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jsonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jsonObject.put("time", AppUtils.currentTimestamp());
            // id is fixed at "-1", and the chosen letter's id goes in AllCheckValue.
            jsonObject.put("id", "-1");
            jsonObject.put("AllCheckValue", ((InternalLetter) activity.letters.get(position - 1)).getId());
            jsonObject.put("Status", "2");

        } catch (JSONException jsonException) {
            // A JSON failure is only logged; the request below is still sent with the fields
            // already added.
            jsonException.printStackTrace();
        }
        // The whole JSON is encrypted and sent as the single SendMsg field.
        requestParams.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
        activity.sendSetLetterRequest(requestParams);
    }
}
