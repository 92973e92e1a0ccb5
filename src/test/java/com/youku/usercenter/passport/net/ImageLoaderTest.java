/*
 * Runs ImageLoader's GET, POST and cancel() against an HttpServer on the loopback address, with
 * one handler per path. The handlers store what they received in volatile fields that the test
 * thread reads after a Recorder latch opens. The release latch holds the /slow handler until a
 * test or tearDown counts it down.
 */
package com.youku.usercenter.passport.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImageLoaderTest {
    private HttpServer server;
    private String base;
    private volatile String gotMethod;
    private volatile String gotHeader;
    private volatile byte[] gotBody;
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default, so
        // tests never collide on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> reply(exchange, 200, "hello"));
        // Answers with status 500 and a JSON body, so the POST test also shows that an error
        // status with a body still arrives through onResponse.
        server.createContext("/echo", exchange -> {
            gotMethod = exchange.getRequestMethod();
            gotHeader = exchange.getRequestHeaders().getFirst("X-Token");
            gotBody = readAll(exchange.getRequestBody());
            reply(exchange, 500, "{\"code\":1}");
        });
        // The empty text makes reply send length -1, so this is a 404 with no body at all.
        server.createContext("/empty404", exchange -> reply(exchange, 404, ""));
        server.createContext("/slow", exchange -> {
            try {
                // Waits for release or 5 seconds at most; an interrupt is ignored and "late" is
                // still sent.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            reply(exchange, 200, "late");
        });
        server.start();
        // Built from the port actually bound, since port 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Opens release before stopping so a /slow handler that is still waiting returns at once
        // instead of holding its thread for up to 5 seconds.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void getDeliversHeadersAndBody() throws Exception {
        Recorder r = new Recorder();
        new ImageLoader(null).load(base + "/ok", r);
        // await returns false after 5 seconds without a callback, which fails the test instead of
        // hanging it.
        assertTrue(r.done.await(5, TimeUnit.SECONDS));
        assertEquals("hello", new String(r.data, StandardCharsets.UTF_8));
        // header names are matched without regard to case
        assertEquals(Collections.singletonList("yes"), r.headers.get("x-reply"));
    }

    @Test
    public void postSendsBodyAndHeadersAndDeliversErrorBody() throws Exception {
        Recorder r = new Recorder();
        byte[] body = "a=1&b=2".getBytes(StandardCharsets.UTF_8);
        new ImageLoader(null).post(base + "/echo", Collections.singletonMap("X-Token", "t1"), body, r);
        assertTrue(r.done.await(5, TimeUnit.SECONDS));
        assertEquals("POST", gotMethod);
        assertEquals("t1", gotHeader);
        assertArrayEquals(body, gotBody);
        // The 500 body reaches onResponse unchanged; this Recorder's timeout flag is not set.
        assertEquals("{\"code\":1}", new String(r.data, StandardCharsets.UTF_8));
    }

    @Test
    public void unreachablePortTimesOut() throws Exception {
        int port;
        // Binding and then closing the socket yields a port that nothing listens on, so the
        // connection is refused and the loader must report onTimeout.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder r = new Recorder();
        new ImageLoader(null).load("http://127.0.0.1:" + port + "/", r);
        assertTrue(r.done.await(5, TimeUnit.SECONDS));
        assertTrue(r.timeout);
    }

    @Test
    public void errorWithoutBodyAndBadUrlTimeOut() throws Exception {
        Recorder notFound = new Recorder();
        Recorder badUrl = new Recorder();
        ImageLoader loader = new ImageLoader(null);
        // Both requests share one loader and run at once; the loader reports both a 404 with no
        // body and a null URL through onTimeout.
        loader.load(base + "/empty404", notFound);
        loader.load(null, badUrl);
        assertTrue(notFound.done.await(5, TimeUnit.SECONDS));
        assertTrue(badUrl.done.await(5, TimeUnit.SECONDS));
        assertTrue(notFound.timeout);
        assertTrue(badUrl.timeout);
    }

    @Test
    public void cancelStopsDelivery() throws Exception {
        Recorder r = new Recorder();
        ImageLoader loader = new ImageLoader(null);
        loader.load(base + "/slow", r);
        // Gives the request 300 ms to reach the /slow handler, where it blocks, before cancel()
        // runs.
        Thread.sleep(300);
        loader.cancel();
        // The response is released only after cancel(), so a callback within the next second would
        // show that cancel did not suppress delivery.
        release.countDown();
        assertFalse(r.done.await(1, TimeUnit.SECONDS));
        // a request started after cancel() is delivered
        Recorder next = new Recorder();
        loader.load(base + "/ok", next);
        assertTrue(next.done.await(5, TimeUnit.SECONDS));
        assertFalse(next.timeout);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("X-Reply", "yes");
        // For HttpServer, -1 means no body and 0 would mean a chunked body of unknown length, so
        // empty text must map to -1.
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads until read returns -1 at end of stream; a short read just loops again.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Both callbacks count down the same latch, so one await covers either outcome, and the test
     * then tells them apart by timeout or data. Fields are volatile because the callback thread
     * sets them.
     */
    private static class Recorder implements ImageLoader.HttpResponseListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Map<String, List<String>> headers;
        volatile byte[] data;
        volatile boolean timeout;

        @Override
        public void onResponse(Map<String, List<String>> headers, byte[] data) {
            this.headers = headers;
            this.data = data;
            done.countDown();
        }

        @Override
        public void onTimeout() {
            timeout = true;
            done.countDown();
        }
    }
}
