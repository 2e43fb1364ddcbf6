package com.drasator.esd.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The project's name for loopj's AsyncHttpResponseHandler: the base of every handler of a
 * server reply (onSuccess/onFailure with the raw body, decrypted by the subclass).
 */
public abstract class JsonResponseHandler extends AsyncHttpResponseHandler {
}
