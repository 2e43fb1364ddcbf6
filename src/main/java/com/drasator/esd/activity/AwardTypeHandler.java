/*
 * Turns the award-type reply into the spinner's entries. After AesCipher decryption, on Code "0"
 * it builds typeNames with an all-types entry first and records each type name against its Type_ID
 * in loadedTypes, so BagTypeSelectedListener can map the chosen name back to an id. Failures and
 * other codes do nothing, leaving the spinner without an adapter.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.ArrayAdapter;

import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AwardTypeHandler extends JsonResponseHandler {

    final MyEBagActivity activity;

    AwardTypeHandler(MyEBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {

        String json = new String(bytes);
        json = AesCipher.decrypt(json);
        try {
            JSONObject jo = new JSONObject(json);
            Log.e("xxx", jo.toString());
            String code = jo.getString("Code");
            if (code.equals("0")) {

                JSONArray ja = jo.getJSONArray("Data");
                // One extra slot holds the all-types entry at index 0. For example, three types
                // give an array of four with the names at indexes 1 to 3, so a spinner position
                // indexes typeNames directly.
                activity.typeNames = new String[ja.length() + 1];
                activity.typeNames[0] = "所有类型";
                for (int j = 0; j < ja.length(); j++) {
                    // Types are keyed by display name, because the selection listener only has the
                    // selected text to look up.
                    activity.loadedTypes.put(ja.getJSONObject(j).getString("NewerTaskType.Type_Name"),
                            ja.getJSONObject(j).getString("NewerTaskType.Type_ID"));
                    activity.typeNames[j + 1] = ja.getJSONObject(j).getString("NewerTaskType.Type_Name");
                }

                // The adapter shares the typeNames array, so spinner positions and array indexes
                // stay aligned.
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                        activity, R.layout.inflate_spinner_textview2, activity.typeNames);

                // Attached before setAdapter, so the selection the spinner reports for the new
                // adapter goes through BagTypeSelectedListener and its skipTypeSelection skip.
                activity.spinner.setOnItemSelectedListener(activity.typeSelectedListener);
                activity.spinner.setAdapter(spinnerAdapter);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
