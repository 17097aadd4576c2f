/*
 * Robolectric tests of AcbHttpConnection against a JDK HttpServer on a loopback port. /echo
 * replies with the method, query, X-Test header and body, /stall holds the exchange until release
 * opens, and /slow sends half its body and waits on rest. listen attaches data and result
 * listeners that fill an Outcome. Sync runs use executeSync, while async runs post to the main
 * looper, which only runs tasks when the test idles it. stopServer opens both latches so no
 * handler thread stays blocked when the server stops.
 */
package net.vallara.common.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.vallara.common.connection.httplib.HttpRequest;
import net.vallara.common.utils.RequestError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In the connection package: params, the request body and the data listener have no public
 * setter on AcbHttpConnection.
 */
@RunWith(RobolectricTestRunner.class)
public class AcbHttpConnectionTest {

    private HttpServer server;
    private String base;
    /**
     * Holds /stall's handler; await is capped at 10 s so a missed countdown cannot block the
     * server thread forever.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /** Holds back the second half of /slow's body. */
    private final CountDownLatch rest = new CountDownLatch(1);
    /** Headers of the last request, lower-cased names. */
    private final Map<String, String> received = new ConcurrentHashMap<>();

    /** What a listener saw: code and body on success, or the error. */
    static class Outcome {
        /**
         * Bytes handed to the data listener, kept in arrival order.
         */
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        /**
         * volatile so values a listener writes from another thread are seen by the polling test
         * thread.
         */
        volatile boolean success;
        volatile RequestError error;
        volatile int calls;

        boolean done() {
            // True after either callback; idleUntil polls it as the stop condition.
            return calls > 0;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port and backlog 0 takes the system default; the real
        // port is read back once the server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            received.clear();
            // Names are lower-cased for lookup, and only each header's first value is kept.
            exchange.getRequestHeaders().forEach((k, v) -> received.put(k.toLowerCase(), v.get(0)));
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Reply is "METHOD query x-test body", with null wherever a part is absent; an empty
            // body leaves a trailing space.
            byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + received.get("x-test") + " " + sent).getBytes(StandardCharsets.UTF_8);
            int code = exchange.getRequestURI().getPath().endsWith("/missing") ? 404 : 200;
            // A fixed length of out.length bytes, so the client knows where the body ends.
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/stall", exchange -> {
            try {
                // Blocks without sending headers, so the client waits with no response until the
                // latch opens or 10 s pass.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Ends the exchange without ever sending a status line.
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            // 10 bytes are declared: "first" and " rest" are five each.
            exchange.sendResponseHeaders(200, 10);
            OutputStream os = exchange.getResponseBody();
            os.write("first".getBytes(StandardCharsets.UTF_8));
            // Flushing pushes headers and the first half to the client before the wait, so its
            // headers listener fires while the body is still incomplete.
            os.flush();
            try {
                rest.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            os.write(" rest".getBytes(StandardCharsets.UTF_8));
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        release.countDown();
        rest.countDown();
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    private static Outcome listen(AcbHttpConnection connection) {
        final Outcome outcome = new Outcome();
        // Set directly on the field, which is reachable because the test shares the connection's
        // package.
        connection.dataListener = (c, data, size, total) -> outcome.body.write(data, 0, data.length);
        connection.setResultListener(new AcbHttpConnection.ResultListener() {
            public void onSuccess(AcbHttpConnection c) {
                outcome.success = true;
                outcome.calls++;
            }

            public void onFailure(AcbHttpConnection c, RequestError error) {
                outcome.error = error;
                outcome.calls++;
            }
        });
        return outcome;
    }

    /** Runs the main looper's due tasks until done holds, for 10 s at most. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Returns quietly at the deadline, so the caller's assertions report a run that never
        // finished.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idle runs only tasks already due on the main looper; the sleep gives the network
            // thread time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static Outcome runAsync(AcbHttpConnection connection) throws InterruptedException {
        Outcome outcome = listen(connection);
        // Results are posted to the main looper and arrive only while idleUntil idles it.
        connection.executeWithHandler(new Handler(Looper.getMainLooper()));
        idleUntil(outcome::done);
        return outcome;
    }

    @Test
    public void getAndPostRunSyncAndAsync() throws Exception {
        AcbHttpConnection get = new AcbHttpConnection(base + "/echo");
        // Params go straight into the config map; the echo shows them as the query "q=a b".
        get.config.params.put("q", "a b");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Test", "yes");
        get.addHeaders(headers);
        Outcome got = listen(get);
        // The listener has already been called when executeSync returns, so the Outcome is checked
        // right away.
        get.executeSync();
        assertTrue(got.success);
        assertTrue(get.isSuccess());
        // "GET q=a b yes " is the method, query and header, plus a trailing space for the empty
        // body.
        assertEquals("GET q=a b yes ", got.body.toString());

        AcbHttpConnection post = new AcbHttpConnection(base + "/echo", HttpRequest.Method.POST);
        // The input stream becomes the POST body, echoed as "hello".
        post.config.inputStream = new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8));
        Outcome posted = runAsync(post);
        assertTrue(posted.success);
        assertEquals(200, post.getResponseCode());
        // "null null": this request has no query and no X-Test header.
        assertEquals("POST null null hello", posted.body.toString());
    }

    @Test
    public void errorCodes() throws Exception {
        // A connection runs once: the second execute fails with -101.
        AcbHttpConnection twice = new AcbHttpConnection(base + "/echo");
        Outcome first = listen(twice);
        twice.executeSync();
        assertTrue(first.success);
        twice.executeSync();
        // The failure reaches the same listener, so first.success stays true while first.error
        // holds -101.
        assertEquals(-101, first.error.getCode());

        AcbHttpConnection bad = new AcbHttpConnection("not a url");
        Outcome badOutcome = listen(bad);
        bad.executeSync();
        // -103 for a URL string that cannot be parsed.
        assertEquals(-103, badOutcome.error.getCode());

        // 404 finishes through onSuccess with its body, but is not a success.
        AcbHttpConnection missing = new AcbHttpConnection(base + "/missing");
        // No context is registered for /missing, so the JDK server itself answers 404.
        Outcome missed = listen(missing);
        missing.executeSync();
        assertTrue(missed.success);
        assertEquals(404, missing.getResponseCode());
        assertFalse(missing.isSuccess());

        // The async timer fails a request that is still running after connectTimeout, once.
        AcbHttpConnection stalled = new AcbHttpConnection(base + "/stall").setConnectTimeout(300).setReadTimeout(5000);
        Outcome timedOut = listen(stalled);
        stalled.executeWithHandler(new Handler(Looper.getMainLooper()));
        // Advances the looper clock by 300 ms so the posted timer task runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(-107, timedOut.error.getCode());
        assertEquals(AcbHttpConnection.HSConnectionStatus.Failed, stalled.getStatus());
        release.countDown();
        Thread.sleep(200);
        // After the server lets go and the worker finishes, any late result callback is run here;
        // calls still being 1 shows none is reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, timedOut.calls);

        // Once the server has answered, the body may take longer than connectTimeout.
        AcbHttpConnection slow = new AcbHttpConnection(base + "/slow").setConnectTimeout(300);
        Outcome streamed = listen(slow);
        CountDownLatch answered = new CountDownLatch(1);
        // Fires once response headers arrive, marking the point the server has answered.
        slow.headersListener = c -> answered.countDown();
        slow.executeWithHandler(new Handler(Looper.getMainLooper()));
        idleUntil(() -> answered.getCount() == 0);
        // Moves 400 ms past the answer, beyond the 300 ms connectTimeout, while half the body is
        // still held back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        rest.countDown();
        idleUntil(streamed::done);
        assertNull(streamed.error);
        assertTrue(slow.isSuccess());
        // Both halves arrived in order: 10 bytes in all.
        assertEquals("first rest", streamed.body.toString());
    }

    @Test
    public void headerRules() throws Exception {
        AcbHttpConnection connection = new AcbHttpConnection(base + "/echo");
        Map<String, String> headers = new HashMap<>();
        // Odd letter case checks the Content-Length rule matches names case-insensitively.
        headers.put("content-LENGTH", "999");
        headers.put("User-Agent", "Mine");
        // A null value must be dropped rather than sent.
        headers.put("X-Null", null);
        headers.put("X-Test", "kept");
        connection.addHeaders(headers);
        Outcome outcome = listen(connection);
        connection.executeSync();

        assertTrue(outcome.success);
        assertEquals("kept", received.get("x-test"));
        assertFalse(received.containsKey("x-null"));
        // The agent comes from the config, not from the headers.
        assertTrue(received.get("user-agent"), received.get("user-agent").startsWith("HSHttpURLConnection ("));
        // The JDK client never sends a caller's Content-Length, so the rule is read off the config.
        for (String key : connection.config.headers.getValues().keySet()) {
            assertFalse(key, key.equalsIgnoreCase("Content-Length"));
        }
        assertNull(outcome.error);
    }
}
