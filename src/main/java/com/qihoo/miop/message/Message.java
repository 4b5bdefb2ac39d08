package com.qihoo.miop.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One frame of the push socket: its "key:value" properties and its data entries.
 */
public class Message {

    private final Map<String, String> mProperties = new HashMap<String, String>();
    private final List<MessageData> mMessageDatas = new ArrayList<MessageData>();

    public Message(short version) {
    }

    public void addProperty(String key, String value) {
        mProperties.put(key, value);
    }

    public String getProperty(String key) {
        return mProperties.get(key);
    }

    public void addMessageData(MessageData data) {
        mMessageDatas.add(data);
    }

    /** Never null; empty for a keep-alive frame. */
    public List<MessageData> getMessageDatas() {
        return mMessageDatas;
    }
}
