/*
 * Runs one push session over a MiopClient: connect opens it, asynStartLoop reads on its own
 * thread, handing each non-empty batch to a callback and acknowledging every batch, and
 * stopPushService ends the session. mRunTimes acts as a generation number: the loop captures it at
 * start and stops once stopPushService changes it. The class also implements QHPushCallback by
 * printing, so it can serve as its own callback.
 */
package com.qihoo.miop;

import com.qihoo.miop.message.Message;
import com.qihoo.miop.message.MessageData;

import java.io.IOException;
import java.util.List;

public class QHPushClient implements QHPushCallback {

    private MiopClient mMiopClient;
    private String mUserId;
    /**
     * Set before connecting and cleared on a failed connect or when the read loop throws.
     */
    private Boolean isWorking;
    private Integer mRunTimes;
    private Thread mMessageLoopThread;
    private Integer mKeepaliveTimeout;

    public QHPushClient(String userId, int keepaliveTimeout) {
        mUserId = userId;
        isWorking = false;
        mRunTimes = 0;
        mKeepaliveTimeout = keepaliveTimeout;
        mMiopClient = new MiopClient(mUserId,mKeepaliveTimeout);
    }

    public QHPushClient(String userId, int keepaliveTimeout,int miopVersion) {
        // Then sets the protocol version on the client it built.
        this(userId,keepaliveTimeout);
        mMiopClient.setMiopVersion((short) miopVersion);
    }

    public void connect() throws Exception {
        isWorking = true;
        try {
            mMiopClient.connect();
        } catch (Exception e) {
            isWorking = false;
            System.out.println("connected failed!");
            throw e;
        }
        System.out.println("connect successfully!");
    }

    public void asynStartLoop(final QHPushCallback mPushCallback) {
        mMessageLoopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int currentRunTime = mRunTimes;
                Message message;
                List<MessageData> messageDataList;
                try {
                    // An int compared with an Integer unboxes, so this is a value test: a loop
                    // started at 0 ends once stopPushService makes it 1.
                    while (currentRunTime == mRunTimes) {
                        message = mMiopClient.receiveMessage();
                        messageDataList = message.getMessageDatas();

                        if (messageDataList.isEmpty()){
                            // Empty batches are still acknowledged but do not reach the callback.
                            mMiopClient.sendAckMessage();
                            continue;
                        }

                        mPushCallback.messageArrived(mUserId, messageDataList);
                        mMiopClient.sendAckMessage();
                    }
                } catch (Exception e) {
                    isWorking = false;
                    if (currentRunTime == mRunTimes) { // not stopped by stopPushService
                        mPushCallback.connectionLost(e);
                    }
                }
            }
        });
        mMessageLoopThread.start();
    }

    /**
     * The increment comes before close so that the loop's catch already sees the new count. The
     * client is left null, so this instance cannot connect again.
     */
    public void stopPushService() {
        mRunTimes += 1;
        try {
            if (mMiopClient != null) {
                mMiopClient.close(); // ends the loop's blocked receive
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMiopClient = null;
    }

    public Boolean isWorking() {

        return isWorking;
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println(cause);
        System.out.println("callback connectionLost");
    }

    @Override
    public void messageArrived(String userId, List<MessageData> messageDatasList) {
        for (MessageData messageData : messageDatasList) {
            System.out.println("one message arrived :" + messageData.getBody());
        }
    }

}
