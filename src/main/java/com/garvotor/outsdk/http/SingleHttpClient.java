package com.garvotor.outsdk.http;

import android.text.TextUtils;

import com.garvotor.outsdk.http.youh.HttpConst;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;
import java.net.URI;

/**
 * An HTTP client for one request: HttpExecutor makes one per request and closes it after.
 * When the system property "outsdk.server" is set (e.g. http://127.0.0.1:18080), a request for
 * scheme://host/path?query goes to &lt;outsdk.server&gt;/host/path?query instead.
 */
public final class SingleHttpClient {

    private final DefaultHttpClient mClient;

    private SingleHttpClient(DefaultHttpClient client) {
        mClient = client;
    }

    public static SingleHttpClient newInstance(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, HttpConst.CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConst.SOCKET_TIMEOUT);
        if (userAgent != null) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return new SingleHttpClient(new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params));
    }

    public HttpParams getParams() {
        return mClient.getParams();
    }

    /** url, or where it goes when "outsdk.server" is set (see above). */
    public static String serverUrl(String url) {
        String server = System.getProperty("outsdk.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        URI uri = URI.create(url);
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return server + "/" + uri.getHost() + uri.getRawPath() + query;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        if (request instanceof HttpRequestBase) {
            ((HttpRequestBase) request).setURI(URI.create(serverUrl(request.getURI().toString())));
        }
        return mClient.execute(request);
    }

    public void close() {
        mClient.getConnectionManager().shutdown();
    }
}
