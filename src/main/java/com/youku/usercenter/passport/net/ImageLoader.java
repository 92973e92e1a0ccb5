package com.youku.usercenter.passport.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP client of the passport: every request runs on its own background thread, and its listener
 * is called on that thread. A reply with a body reaches onResponse whatever its status; a network
 * failure, a timeout or a reply without a body (other than 2xx) reaches onTimeout.
 */
public class ImageLoader {
    private static final int TIMEOUT = 25000;

    /**
     * Raised by cancel(); a request only delivers while the value it started with is current.
     */
    private volatile int generation;
    private final Set<HttpURLConnection> connections =
            Collections.newSetFromMap(new ConcurrentHashMap<HttpURLConnection, Boolean>());

    public ImageLoader(Context context) {
    }

    public void load(String url, HttpResponseListener listener) {
        start(url, "GET", null, null, listener);
    }

    public void post(String url, Map<String, String> headers, byte[] body, HttpResponseListener listener) {
        start(url, "POST", headers, body, listener);
    }

    /**
     * Drops every request started so far: none of them calls its listener after this returns
     * (unless a listener call is already running). Later requests are not affected.
     */
    public synchronized void cancel() {
        generation++;
        for (HttpURLConnection connection : connections) {
            connection.disconnect();
        }
    }

    private void start(String url, String method, Map<String, String> headers, byte[] body,
            HttpResponseListener listener) {
        new Thread(new RequestTask(this, generation, url, method, headers, body, listener), "passport-http").start();
    }

    final void execute(RequestTask task) {
        HttpURLConnection connection = null;
        Map<String, List<String>> headers;
        byte[] data;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connections.add(connection);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestMethod(task.method);
            if (task.headers != null) {
                for (Map.Entry<String, String> header : task.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (task.body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(task.body.length);
                OutputStream out = connection.getOutputStream();
                out.write(task.body);
                out.close();
            }
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            data = readAll(in);
            if (!ok && data.length == 0) {
                throw new IOException("HTTP " + code + " without a body");
            }
            // Header names are matched without regard to case; the status line (null key) is left out.
            headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
        } catch (Exception e) {
            if (task.generation == generation) {
                task.listener.onTimeout();
            }
            return;
        } finally {
            if (connection != null) {
                connections.remove(connection);
                connection.disconnect();
            }
        }
        if (task.generation == generation) {
            task.listener.onResponse(headers, data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    static final class RequestTask implements Runnable {
        final ImageLoader loader;
        final int generation;
        final String url;
        final String method;
        final Map<String, String> headers;
        final byte[] body;
        final HttpResponseListener listener;

        RequestTask(ImageLoader loader, int generation, String url, String method, Map<String, String> headers,
                byte[] body, HttpResponseListener listener) {
            this.loader = loader;
            this.generation = generation;
            this.url = url;
            this.method = method;
            this.headers = headers;
            this.body = body;
            this.listener = listener;
        }

        @Override
        public void run() {
            loader.execute(this);
        }
    }

    public interface HttpResponseListener {
        void onResponse(Map<String, List<String>> headers, byte[] data);

        void onTimeout();
    }
}
