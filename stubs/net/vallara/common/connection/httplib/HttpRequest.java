/*
 * Stand-in for net.vallara.common.connection.httplib.HttpRequest, the HTTP client that
 * AcbHttpConnection is written against. It carries only the members AcbHttpConnection calls, and
 * hands every one to the member of the same name in com.github.kevinsawicki.http.HttpRequest 6.0;
 * the constructor takes a Method, and openOutput() and output() open the request body and write
 * into it through send(byte[]).
 *
 * kevinsawicki's HttpRequestException is unwrapped to its IOException, so AcbHttpConnection's
 * catch blocks give the codes it names (-103 for a bad URL, -105 for body I/O, -1 otherwise).
 */
package net.vallara.common.connection.httplib;

import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;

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
    public interface UploadProgress {
        void onUpload(long uploaded, long total);
    }

    /**
     * Writer into the request body opened by openOutput().
     */
    public static class RequestOutputStream {
        private final Engine engine;

        RequestOutputStream(Engine engine) {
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
    public static String encode(CharSequence url) throws IOException {
        return call(() -> com.github.kevinsawicki.http.HttpRequest.encode(url));
    }

    private static HttpRequest create(CharSequence url, Map<?, ?> params, boolean encode, Method method) throws IOException {
        String full = com.github.kevinsawicki.http.HttpRequest.append(url, params);
        return new HttpRequest(encode ? encode(full) : full, method);
    }

    public static HttpRequest get(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.GET);
    }

    public static HttpRequest post(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.POST);
    }

    public static HttpRequest put(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.PUT);
    }

    public static HttpRequest delete(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.DELETE);
    }

    public static HttpRequest head(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return create(url, params, encode, Method.HEAD);
    }

    public HttpRequest useCaches(boolean useCaches) {
        engine.useCaches(useCaches);
        return this;
    }

    public HttpRequest connectTimeout(int connectTimeout) {
        engine.connectTimeout(connectTimeout);
        return this;
    }

    public HttpRequest readTimeout(int readTimeout) {
        engine.readTimeout(readTimeout);
        return this;
    }

    public HttpRequest followRedirects(boolean followRedirects) {
        engine.followRedirects(followRedirects);
        return this;
    }

    public HttpRequest userAgent(String userAgent) {
        engine.userAgent(userAgent);
        return this;
    }

    public HttpRequest header(String name, String value) {
        engine.header(name, value);
        return this;
    }

    public HttpRequest progress(final UploadProgress progress) {
        engine.progress(new com.github.kevinsawicki.http.HttpRequest.UploadProgress() {
            @Override
            public void onUpload(long uploaded, long total) {
                progress.onUpload(uploaded, total);
            }
        });
        return this;
    }

    public HttpRequest part(String name, String fileName, String mimeType, InputStream part) throws IOException {
        call(() -> engine.part(name, fileName, mimeType, part));
        return this;
    }

    public HttpRequest part(String name, String value) throws IOException {
        call(() -> engine.part(name, value));
        return this;
    }

    /**
     * Opens the request body for writing.
     */
    public HttpRequest openOutput() throws IOException {
        engine.open();
        return this;
    }

    public RequestOutputStream output() {
        return new RequestOutputStream(engine);
    }

    public int code() throws IOException {
        return call(engine::code);
    }

    public String message() throws IOException {
        return call(engine::message);
    }

    public Map<String, List<String>> headers() throws IOException {
        return call(engine::headers);
    }

    public InputStream stream() throws IOException {
        return call(engine::stream);
    }

    public HttpRequest disconnect() {
        engine.disconnect();
        return this;
    }
}
