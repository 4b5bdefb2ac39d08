/*
 * A single-method callback that hands a JSON object result back to the caller.
 */
package com.garvotor.outsdk.http;

import org.json.JSONObject;

public interface HttpCallback {
	public void onload(JSONObject ret);
}
