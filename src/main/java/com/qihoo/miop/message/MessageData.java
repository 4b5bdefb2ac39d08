package com.qihoo.miop.message;

import java.nio.charset.Charset;

/**
 * One data entry of a frame: the message id and its body (UTF-8 text).
 */
public class MessageData {

    private final long mMessageId;
    private final byte[] mBody;

    public MessageData(long messageId, byte[] body) {
        mMessageId = messageId;
        mBody = body;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public String getBody() {
        return new String(mBody, Charset.forName("UTF-8"));
    }
}
