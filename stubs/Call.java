/*
 * One request to the stubs, with its parameters, cookies and body, and the ways to answer it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Call {
    private final HttpExchange mExchange;
    private final byte[] mBody;
    private final Map<String, String> mParams = new HashMap<String, String>();

    Call(HttpExchange exchange) throws IOException {
        mExchange = exchange;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        mBody = out.toByteArray();
        parse(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(mBody, "UTF-8"));
        }
    }

    private void parse(String query) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            mParams.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public String method() {
        return mExchange.getRequestMethod();
    }

    /** The whole "/<host>/<path>". */
    public String path() {
        return mExchange.getRequestURI().getPath();
    }

    /** A query or form field, else the multipart part of that name as text. */
    public String param(String name) {
        byte[] part = mParams.containsKey(name) ? null : part(name);
        return part == null ? mParams.get(name) : new String(part, StandardCharsets.UTF_8);
    }

    /** The content of the multipart part of that name (empty without a delimiter after it), or null. */
    public byte[] part(String name) {
        String type = header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            return null;
        }
        String body = new String(mBody, StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        int end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        return Arrays.copyOfRange(mBody, start, end < 0 ? start : end);
    }

    public Map<String, String> params() {
        return mParams;
    }

    public String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    public String cookie(String name) {
        String all = header("Cookie");
        if (all == null) {
            return null;
        }
        for (String part : all.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public byte[] body() {
        return mBody;
    }

    /** Adds a response header (Set-Cookie, Location, ...); call before answering. */
    public Call header(String name, String value) {
        mExchange.getResponseHeaders().add(name, value);
        return this;
    }

    public void json(String body) throws IOException {
        send(200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
    }

    public void redirect(String location) throws IOException {
        header("Location", location);
        send(302, "text/plain", new byte[0]);
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        mExchange.getResponseHeaders().set("Content-Type", contentType);
        mExchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = mExchange.getResponseBody();
            out.write(body);
        }
        mExchange.close();
    }
}
