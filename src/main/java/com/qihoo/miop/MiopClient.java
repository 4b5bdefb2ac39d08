package com.qihoo.miop;

import com.qihoo.miop.message.Message;
import com.qihoo.miop.message.MessageData;
import com.qihoo.miop.message.MessageInputStream;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * The push socket's client. The server's host:port is the system property "outsdk.push".
 * Both ways use MessageInputStream's framing: an 8-byte header (version 0, property length, data
 * length), "key:value\n" properties, then entries of 8-byte id, 4-byte body length and body.
 * connect() sends the properties user, keepalive, version and appid; sendAckMessage() sends the
 * ids of the last frame read, with empty bodies, and also serves as the heart beat.
 */
public class MiopClient {

    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    /** Reads time out this long after the keep-alive period, in which the server sends a frame. */
    private static final int READ_MARGIN_MS = 30 * 1000;

    private final String mUserId;
    private final int mKeepAliveSec;
    private final String mAppId;
    private short mMiopVersion;
    private Socket mSocket;
    private MessageInputStream mIn;
    private Message mLastMessage;

    public MiopClient(String userId, int keepAliveSec) {
        this(userId, keepAliveSec, (short) 3, null);
    }

    public MiopClient(String userId, int keepAliveSec, short miopVersion, String appId) {
        mUserId = userId;
        mKeepAliveSec = keepAliveSec;
        mMiopVersion = miopVersion;
        mAppId = appId;
    }

    public void setMiopVersion(short version) {
        mMiopVersion = version;
    }

    public void connect() throws IOException {
        String server = System.getProperty("outsdk.push");
        if (server == null) {
            throw new UnknownHostException("no push server in outsdk.push");
        }
        int colon = server.lastIndexOf(':');
        mSocket = new Socket();
        mSocket.connect(new InetSocketAddress(server.substring(0, colon),
                Integer.parseInt(server.substring(colon + 1))), CONNECT_TIMEOUT_MS);
        mSocket.setSoTimeout(mKeepAliveSec * 1000 + READ_MARGIN_MS);
        mIn = new MessageInputStream(mSocket.getInputStream(), mMiopVersion);
        write("user:" + mUserId + "\nkeepalive:" + mKeepAliveSec + "\nversion:" + mMiopVersion
                + (mAppId == null ? "" : "\nappid:" + mAppId), Collections.<MessageData>emptyList());
    }

    /** Blocks until the server sends a frame. */
    public Message receiveMessage() throws IOException {
        mLastMessage = mIn.Read();
        return mLastMessage;
    }

    public void sendAckMessage() throws IOException {
        write("", mLastMessage == null ? Collections.<MessageData>emptyList() : mLastMessage.getMessageDatas());
    }

    public void close() throws IOException {
        if (mSocket != null) {
            mSocket.close();
        }
    }

    private void write(String properties, List<MessageData> datas) throws IOException {
        byte[] props = properties.getBytes("UTF-8");
        ByteBuffer frame = ByteBuffer.allocate(8 + props.length + 12 * datas.size());
        frame.putShort((short) 0).putShort((short) props.length).putInt(12 * datas.size()).put(props);
        for (MessageData data : datas) {
            frame.putLong(data.getMessageId()).putInt(0);
        }
        mSocket.getOutputStream().write(frame.array());
    }
}
