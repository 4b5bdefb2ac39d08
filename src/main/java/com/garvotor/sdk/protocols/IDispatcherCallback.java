package com.garvotor.sdk.protocols;

/**
 * The game's callback: receives the result of a job.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
