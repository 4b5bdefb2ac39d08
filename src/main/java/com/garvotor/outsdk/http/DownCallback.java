/*
 * A single-method callback through which a plain string result is handed back to the caller.
 */
package com.garvotor.outsdk.http;

public interface DownCallback {

    public void onload(String ret);
}
