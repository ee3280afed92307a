package com.bridanex.ztfbos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;

/** HttpUtil.post against a loopback server: the answer and a failure reach the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /echo answers with the request's content type and body; /fail answers 500.
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestHeaders().getFirst("Content-Type") + "|" + read(exchange.getRequestBody()))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/fail", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static class Recorder extends StringCallback {
        String response;
        Exception error;
        boolean onMainThread;

        @Override
        public void onResponse(String response) {
            this.response = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Call call, Exception e) {
            error = e;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && response == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void answerReachesOnResponseOnTheMainThread() throws Exception {
        Recorder cb = new Recorder();
        HttpUtil.post(base + "/echo", "{\"UserID\":\"u1\"}", cb);
        cb.await();

        assertNull(cb.error);
        assertEquals("application/json; charset=utf-8|{\"UserID\":\"u1\"}", cb.response);
        assertTrue(cb.onMainThread);
    }

    @Test
    public void serverErrorReachesOnErrorAndNotOnResponse() throws Exception {
        Recorder cb = new Recorder();
        HttpUtil.post(base + "/fail", "{}", cb);
        cb.await();

        assertNull(cb.response);
        assertTrue(String.valueOf(cb.error), cb.error.getMessage().contains("500"));
        assertTrue(cb.onMainThread);
    }
}
