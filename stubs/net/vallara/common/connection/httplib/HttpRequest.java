/*
 * Stand-in for net.vallara.common.connection.httplib.HttpRequest, the shrunk HTTP client that
 * AcbHttpConnection is written against. It carries only the members AcbHttpConnection calls, under
 * their shrunk names, and hands every one to com.github.kevinsawicki.http.HttpRequest 6.0:
 *
 *   a(url)                          encode(url), throws for an invalid URL
 *   a/b/c/d/e(url, params, encode)  get/post/put/delete/head(url, params, encode)
 *   new HttpRequest(url, Method)    new HttpRequest(url, method name)
 *   b(boolean) b(int) a(int)        useCaches, connectTimeout, readTimeout
 *   a(boolean) d(String)            followRedirects, userAgent
 *   a(String, String)               header(name, value)
 *   a(c)                            progress(UploadProgress)
 *   a(name, file, mime, stream)     part(name, file, mime, stream)
 *   d(name, value)                  part(name, value)
 *   k() / l()                       open the request body / a writer into it (send(byte[]))
 *   b() c() f() e() d()             code, message, headers, stream, disconnect
 *
 * kevinsawicki's HttpRequestException is unwrapped to its IOException, so AcbHttpConnection's
 * catch blocks give the codes it names (-103 for a bad URL, -105 for body I/O, -1 otherwise).
 */
package net.vallara.common.connection.httplib;

import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import com.github.kevinsawicki.http.HttpRequest.UploadProgress;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class HttpRequest {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum HttpEngineType {
        ANDROID
    }

    /**
     * Upload progress callback.
     */
    public interface c {
        void a(long sent, long total);
    }

    /**
     * Writer into the request body opened by k().
     */
    public static class d {
        private final Engine engine;

        d(Engine engine) {
            this.engine = engine;
        }

        public void write(byte[] buffer, int offset, int count) throws IOException {
            call(() -> engine.send(Arrays.copyOfRange(buffer, offset, offset + count)));
        }
    }

    /**
     * Opens kevinsawicki's protected openOutput.
     */
    private static class Engine extends com.github.kevinsawicki.http.HttpRequest {
        Engine(CharSequence url, String method) {
            super(url, method);
        }

        void open() throws IOException {
            openOutput();
        }
    }

    private final Engine engine;

    /**
     * Runs kevinsawicki's call and gives back the IOException its HttpRequestException wraps.
     */
    private static <T> T call(Supplier<T> work) throws IOException {
        try {
            return work.get();
        } catch (HttpRequestException e) {
            throw e.getCause();
        }
    }

    public HttpRequest(CharSequence url, Method method) throws IOException {
        engine = call(() -> new Engine(url, method.name()));
    }

    /**
     * Checks and encodes a URL.
     *
     * @throws IOException when the URL is invalid
     */
    public static String a(CharSequence url) throws IOException {
        return call(() -> com.github.kevinsawicki.http.HttpRequest.encode(url));
    }

    private static HttpRequest create(CharSequence url, Map<?, ?> params, boolean encode, Method method) throws IOException {
        String full = com.github.kevinsawicki.http.HttpRequest.append(url, params);
        return new HttpRequest(encode ? a(full) : full, method);
    }

    public static HttpRequest a(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.GET);
    }

    public static HttpRequest b(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.POST);
    }

    public static HttpRequest c(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.PUT);
    }

    public static HttpRequest d(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.DELETE);
    }

    public static HttpRequest e(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.HEAD);
    }

    public HttpRequest b(boolean useCaches) {
        engine.useCaches(useCaches);
        return this;
    }

    public HttpRequest b(int connectTimeout) {
        engine.connectTimeout(connectTimeout);
        return this;
    }

    public HttpRequest a(int readTimeout) {
        engine.readTimeout(readTimeout);
        return this;
    }

    public HttpRequest a(boolean followRedirects) {
        engine.followRedirects(followRedirects);
        return this;
    }

    public HttpRequest d(String userAgent) {
        engine.userAgent(userAgent);
        return this;
    }

    public HttpRequest a(String name, String value) {
        engine.header(name, value);
        return this;
    }

    public HttpRequest a(final c progress) {
        engine.progress(new UploadProgress() {
            @Override
            public void onUpload(long uploaded, long total) {
                progress.a(uploaded, total);
            }
        });
        return this;
    }

    public HttpRequest a(String name, String fileName, String mimeType, InputStream part) throws IOException {
        call(() -> engine.part(name, fileName, mimeType, part));
        return this;
    }

    public HttpRequest d(String name, String value) throws IOException {
        call(() -> engine.part(name, value));
        return this;
    }

    /**
     * Opens the request body for writing.
     */
    public HttpRequest k() throws IOException {
        engine.open();
        return this;
    }

    public d l() {
        return new d(engine);
    }

    public int b() throws IOException {
        return call(engine::code);
    }

    public String c() throws IOException {
        return call(engine::message);
    }

    public Map<String, List<String>> f() throws IOException {
        return call(engine::headers);
    }

    public InputStream e() throws IOException {
        return call(engine::stream);
    }

    public HttpRequest d() {
        engine.disconnect();
        return this;
    }
}
