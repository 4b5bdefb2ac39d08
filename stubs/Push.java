/*
 * Stand-in for the push service: the message socket MiopClient connects to (its host:port go into
 * outsdk.push) and message.openapi.vendor.example/message/post, where SenderClient posts (version 3:
 * from, tos, data; tos comma-separated). Frames both ways as MessageInputStream reads them. A client
 * first sends its properties (user, keepalive, ...); each post goes as one frame to the connected
 * client of each user in tos; the client's acks (frames with the ids it got) are recorded. An idle
 * client gets an empty frame after its keep-alive period.
 */
package stubs;

import com.qihoo.miop.message.Message;
import com.qihoo.miop.message.MessageData;
import com.qihoo.miop.message.MessageInputStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

public final class Push {

    /** The user of each connect, in order. */
    public static final List<String> CONNECTS = new CopyOnWriteArrayList<String>();
    /** The body of each message acked, in order. */
    public static final List<String> ACKED = new CopyOnWriteArrayList<String>();
    private static final Map<String, Socket> CLIENTS = new ConcurrentHashMap<String, Socket>();
    private static final Map<Long, String> SENT = new ConcurrentHashMap<Long, String>();
    private static final AtomicLong IDS = new AtomicLong();

    private Push() {
    }

    static void register() {
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            System.setProperty("outsdk.push", "127.0.0.1:" + server.getLocalPort());
            daemon(() -> {
                while (true) {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StubServer.route("/message.openapi.vendor.example/message/post", call -> {
            if (!"3".equals(call.param("version"))) {
                call.json("{\"errno\":1,\"errmsg\":\"only version 3\"}");
                return;
            }
            int sent = 0;
            for (String user : call.param("tos").split(",")) {
                Socket socket = CLIENTS.get(user);
                if (socket != null) {
                    long id = IDS.incrementAndGet();
                    SENT.put(id, call.param("data"));
                    send(socket, id, call.param("data").getBytes("UTF-8"));
                    sent++;
                }
            }
            StubServer.log("push: " + call.param("from") + " -> " + call.param("tos") + ", " + sent + " sent");
            call.json("{\"errno\":0,\"errmsg\":\"ok\",\"sent\":" + sent + "}");
        });
    }

    private static void serve(Socket socket) throws IOException {
        MessageInputStream in = new MessageInputStream(socket.getInputStream(), (short) 3);
        Message hello = in.Read();
        String user = hello.getProperty("user");
        socket.setSoTimeout(Integer.parseInt(hello.getProperty("keepalive")) * 1000);
        CLIENTS.put(user, socket);
        CONNECTS.add(user);
        StubServer.log("push: " + user + " connected");
        try {
            while (true) {
                try {
                    for (MessageData data : in.Read().getMessageDatas()) {
                        ACKED.add(SENT.get(data.getMessageId()));
                    }
                } catch (SocketTimeoutException e) {
                    send(socket, 0, null);
                }
            }
        } catch (IOException e) {
            StubServer.log("push: " + user + " gone: " + e);
        } finally {
            CLIENTS.remove(user, socket);
            socket.close();
        }
    }

    /** One frame with one message, or an empty frame when body is null. */
    private static synchronized void send(Socket socket, long id, byte[] body) throws IOException {
        int datalen = body == null ? 0 : 12 + body.length;
        ByteBuffer frame = ByteBuffer.allocate(8 + datalen).putShort((short) 0).putShort((short) 0).putInt(datalen);
        if (body != null) {
            frame.putLong(id).putInt(body.length).put(body);
        }
        socket.getOutputStream().write(frame.array());
    }

    /** Closes the connection of user, as the service would drop it. */
    public static void drop(String user) throws IOException {
        Socket socket = CLIENTS.remove(user);
        if (socket != null) {
            socket.close();
        }
    }

    /** Waits up to 5 s for condition; tells whether it came true. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                StubServer.log("push: " + e);
            }
        }, "stub-push");
        thread.setDaemon(true);
        thread.start();
    }
}
