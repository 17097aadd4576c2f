/*
 * Drives the library's HTTP connection, publisher data and bitmap loader once each and prints the
 * outcomes. A local HttpServer echoes each request's method, query, header and body, and also
 * serves a fixed download. GET and POST run first synchronously, then through a main-looper
 * handler. A bad URL and a file download follow. The server is stopped before the publisher and
 * loader steps, which need no network.
 */
package net.vallara.common.connection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.vallara.common.Task.TaskListener;
import net.vallara.common.analytics.publisher.AcbPublisherMgr;
import net.vallara.common.connection.httplib.HttpRequest;
import net.vallara.common.image.BitmapLoader;
import net.vallara.common.utils.AppContextHolder;
import net.vallara.common.utils.RequestError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the library's jobs once and prints what they computed:
 * mvn -B -q test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 *
 * It sits in the connection package because AcbHttpConnection offers no public setter for
 * params, a request body or a data listener; the example fills them through the package.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /** Runs a connection sync or async and returns "code body" or "error code message". */
    private static String run(AcbHttpConnection connection, boolean async) throws InterruptedException {
        // Collects the response body across every data callback, so onSuccess sees the whole text.
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A one-element array lets the listeners write a result. It stays null if no listener
        // runs.
        final String[] result = new String[1];
        connection.dataListener = (c, data, received, total) -> body.write(data, 0, data.length);
        connection.setResultListener(new AcbHttpConnection.ResultListener() {
            public void onSuccess(AcbHttpConnection c) {
                result[0] = c.getResponseCode() + " " + body.toString();
            }

            public void onFailure(AcbHttpConnection c, RequestError error) {
                result[0] = "error " + error.getCode() + " " + error.getMessage();
            }
        });
        // The sync path reads result[0] straight after executeSync, so it expects the result
        // listener to have run by then.
        if (!async) {
            connection.executeSync();
            return result[0];
        }
        // Results are posted to the main looper, which Robolectric does not run on its own while
        // this thread waits. idle() runs whatever has been queued.
        connection.executeWithHandler(new Handler(Looper.getMainLooper()));
        // Polls for up to 10 seconds. If no listener has fired by then, null is returned.
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        // The length argument is body.length. With an empty body it would be 0, which HttpServer
        // takes to mean a chunked response rather than no body.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);

        // Binds to loopback on port 0, so the system picks a free port. A backlog of 0 uses the
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The reply holds what the server received, so the printed line shows what the
            // connection actually sent.
            String text = exchange.getRequestMethod() + " query=" + exchange.getRequestURI().getQuery()
                    + " X-Demo=" + exchange.getRequestHeaders().getFirst("X-Demo") + " body=" + sent;
            reply(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
        });
        // A 20000-byte body of zeros, which the download check compares against the file size.
        server.createContext("/file", exchange -> reply(exchange, 200, new byte[20000]));
        server.start();
        // The real port is known only after binding, so the base URL is built here.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            for (boolean async : new boolean[]{false, true}) {
                AcbHttpConnection get = new AcbHttpConnection(base + "/echo");
                // Params and the request body are set through the package-visible config, because
                // the connection has no public setters for them.
                get.config.params.put("city", "Paris");
                get.addHeaders(Collections.singletonMap("X-Demo", "hello"));
                System.out.println((async ? "async" : "sync ") + " GET:  " + run(get, async));

                AcbHttpConnection post = new AcbHttpConnection(base + "/echo", HttpRequest.Method.POST);
                post.config.inputStream = new ByteArrayInputStream("alarm=07:30".getBytes(StandardCharsets.UTF_8));
                System.out.println((async ? "async" : "sync ") + " POST: " + run(post, async));
            }
            // Prints whatever the result listener reported for a malformed URL, or null if neither
            // listener ran.
            System.out.println("bad URL: " + run(new AcbHttpConnection("not a url"), false));

            File file = new File(app.getCacheDir(), "download.bin");
            AcbHttpConnection download = new AcbHttpConnection(base + "/file").setDownloadFile(file);
            download.executeSync();
            System.out.println("download: code " + download.getResponseCode() + ", file " + file.length() + " bytes");
        } finally {
            // Runs even when a request throws, so the server never outlives the test. A delay of 0
            // stops it at once.
            server.stop(0);
        }

        AcbPublisherMgr.initialize(app);
        System.out.println("tracking key: " + AppsFlyerLib.getInstance().getDevKey());
        Map<String, String> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "example_network");
        conversion.put("campaign", "spring");
        conversion.put("adset", "US-[18-24-F]-prd2.3");
        conversion.put("click_time", "2024-05-01 10:00:00");
        conversion.put("install_time", "2024-05-01 10:01:15");
        // Hands the listener registered by initialize a made-up conversion, as if the tracking
        // library had delivered it. loadPublisherData then prints what was derived from it.
        AppsFlyerLib.getInstance().getConversionListener().onInstallConversionDataLoaded(conversion);
        AcbPublisherMgr.PublisherData data = AcbPublisherMgr.loadPublisherData(app);
        System.out.println("publisher: mode " + data.getInstallMode() + ", source " + data.getMediaSource()
                + ", age " + data.getAge() + ", gender " + data.getGender() + ", sale point " + data.getSalePoint());

        BitmapLoader loader = new BitmapLoader(app);
        loader.setOptions(new BitmapFactory.Options());
        // An empty anonymous TaskListener compiles because the interface requires no method to be
        // implemented.
        loader.setListener(new TaskListener() {
        });
        // Cancels before the loader is ever started, then prints the flag.
        loader.cancel();
        System.out.println("bitmap loader cancelled: " + loader.isCancelled());
    }
}
