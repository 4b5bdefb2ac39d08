/*
 * Reads framed messages from a stream. Each frame is an 8-byte header, then a properties block of
 * "key:value" lines, then a run of data entries. Any malformed frame closes the stream and throws
 * IOException, so a failed read cannot be retried on the same instance.
 */
package com.qihoo.miop.message;

import com.qihoo.miop.util.FormatUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MessageInputStream {

    private DataInputStream in;

    private short miopVersion;

    /**
     * Caps the data length and the total body length at 1 MiB, which bounds the buffer allocated
     * per frame.
     */
    private static final int MAX_MESSAGE_SIZE = 1024 * 1024;

    public MessageInputStream(InputStream in, short version) {
        this.in = new DataInputStream(in);
        miopVersion = version;
    }

    /**
     * Header layout: bytes 0-1 are the version, 2-3 the properties length and 4-7 the data length.
     * Byte order follows FormatUtil.
     */
    public Message Read() throws IOException {
        byte[] header = new byte[8];
        in.readFully(header);
        short version = FormatUtil.stream2Short(header, 0);
        int proplen = FormatUtil.stream2Short(header, 2);
        int datalen = FormatUtil.stream2Int(header, 4);

        int totalLen = proplen + datalen;
        // The header version must be 0. The length read as a short can come out negative, hence
        // the sign checks.
        if (version != 0 || proplen < 0 || datalen < 0
                || datalen > MAX_MESSAGE_SIZE || totalLen > MAX_MESSAGE_SIZE) {
            in.close();
            throw new IOException("Unexpected messages received from server.");
        }

        // The message is tagged with the version given to the constructor, not the header version,
        // which is always 0 here.
        Message message = new Message(this.miopVersion);

        if (totalLen > 0) {
            byte[] contentByte = new byte[totalLen];
            in.readFully(contentByte);

            if (proplen > 0) {
                String prop = new String(contentByte, 0, proplen, "UTF-8");
                // Each line splits only at its first colon, so values may contain colons. An empty
                // line inside the block has no colon and fails the frame.
                String[] properties = prop.split("\n");
                for (int i = 0; i < properties.length; i++) {
                    String[] keyValues = properties[i].split(":", 2);
                    if (keyValues.length < 2) {
                        in.close();
                        throw new IOException("Unexpected messages received from server.");
                    }
                    message.addProperty(keyValues[0], keyValues[1]);
                }
            }

            if (datalen > 0) {
                int offset = proplen;
                // each entry: 8-byte message id, 4-byte body length, body bytes
                while(offset < totalLen) {
                    // Example: datalen 20 holds one entry with an 8-byte id, a length field of 8
                    // and an 8-byte body; offset moves 0→8→12→20 and the loop ends exactly at
                    // totalLen.
                    if (totalLen - offset < 12) {
                        in.close();
                        throw new IOException("Unexpected messages received from server.");
                    }
                    long messageid = FormatUtil.stream2Long(contentByte, offset);
                    offset += 8;
                    int bodylen = FormatUtil.stream2Int(contentByte, offset);
                    offset += 4;
                    // The body must fit in the bytes left, so a bad length can never read past the
                    // buffer.
                    if (bodylen < 0 || bodylen > totalLen - offset) {
                        in.close();
                        throw new IOException("Unexpected messages received from server.");
                    }

                    byte[] body = new byte[bodylen];
                    if (bodylen > 0) {
                        for (int i = 0; i < bodylen; i++) {
                            body[i] = contentByte[i + offset];
                        }
                    }
                    offset += bodylen;
                    message.addMessageData(new MessageData(messageid, body));
                }
            }
        }

        return message;
    }

}
