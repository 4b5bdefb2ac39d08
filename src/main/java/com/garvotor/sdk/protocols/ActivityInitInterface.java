package com.garvotor.sdk.protocols;

/**
 * Implemented by the host's container: delivers a module's result to the game's callback, which
 * the container finds through the "callback_id" extra. null means cancel or no result.
 */
public interface ActivityInitInterface {
    void execCallback(String data);
}
