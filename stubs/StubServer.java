/*
 * The stubs' frame: one small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) standing in
 * for the outside hosts the plug-in calls. SingleHttpClient sends scheme://host/path?query to
 * <outsdk.server>/host/path?query, so each service routes on the path "/<host>/<path>".
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {

    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new TreeMap<String, Handler>();
    private static String sBase;

    private StubServer() {
    }

    /** Starts the server once and registers every service; sets outsdk.server; returns its base url. */
    public static synchronized String start() {
        if (sBase != null) {
            return sBase;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                Call call = new Call(exchange);
                try {
                    Handler handler = find(call.path());
                    if (handler == null) {
                        log("no route for " + call.method() + " " + call.path());
                        call.send(404, "text/plain", "not found".getBytes("UTF-8"));
                    } else {
                        handler.handle(call);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    call.send(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            });
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            sBase = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("outsdk.server", sBase);
            SignIn.register();
            Billing.register();
            Forum.register();
            CustomerService.register();
            Notice.register();
            Friends.register();
            Push.register();
            log("listening on " + sBase);
            return sBase;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** prefix: "/<host>/<path>"; the longest matching prefix wins. */
    public static synchronized void route(String prefix, Handler handler) {
        ROUTES.put(prefix, handler);
    }

    private static synchronized Handler find(String path) {
        String best = null;
        for (String prefix : ROUTES.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : ROUTES.get(best);
    }

    public static void log(String msg) {
        System.out.println("stub: " + msg);
    }
}
