/*
 * Receives a user's pushed message batches and the error that ended a connection.
 */
package com.qihoo.miop;

import com.qihoo.miop.message.MessageData;

import java.util.List;

public interface QHPushCallback {
	void connectionLost(Throwable cause);
	void messageArrived(String userId, List<MessageData> messageDatas);  
}
