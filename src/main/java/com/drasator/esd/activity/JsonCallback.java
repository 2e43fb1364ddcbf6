/*
 * Single-method callback that receives a parsed JSON response object.
 */
package com.drasator.esd.activity;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonLoaded(JSONObject json);
}
