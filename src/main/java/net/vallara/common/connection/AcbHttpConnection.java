/*
 * Runs one HTTP request through the httplib HttpRequest, configured by a RequestConfig, and
 * reports headers, body chunks, upload progress and the outcome to listeners. executeSync runs
 * performRequest on the calling thread and calls listeners directly. executeWithHandler and
 * executeAsync run it on a new thread, post each event to the Handler, and arm a connect timer
 * there that fails the request if no event arrives within connectTimeout. performRequest builds
 * the request, sends any raw or multipart body, reads the status and headers, then streams the
 * body into memory or into the download file. Each instance runs once, because startRequest
 * accepts only the Init status; the volatile canceled flag, set when the timer fires, stops the
 * loops and drops later events.
 */
package net.vallara.common.connection;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.common.connection.httplib.HttpRequest;
import net.vallara.common.utils.AcbLog;
import net.vallara.common.utils.RequestError;

import org.json.JSONObject;

/**
 * Http连接类，提供设置超时时间，设置回调Handler，任务取消，结果监听等功能，支持上传和下载
 */
public class AcbHttpConnection {

    /**
     * Set by executeSync or executeWithHandler; dispatch uses it to choose between running an
     * event inline and posting it to the handler.
     */
    private boolean synchronous = false;
    /**
     * Volatile because the handler thread sets it when the timer fires, while the worker thread
     * reads it in its read and write loops.
     */
    private volatile boolean canceled = false;
    private HttpRequest request;

    /**
     * Used only in async mode; it runs the connect timer and every dispatched event.
     */
    private Handler handler;
    /**
     * Non-null only while the connect timer is pending; dispatch clears it at the first event.
     */
    private Runnable timeoutTask;

    /**
     * Called once per chunk read from the body, in order, after the headers event; each call gets
     * a fresh array that is not reused by later reads.
     */
    public interface DataListener {
        /**
         * 收到数据回包
         *
         * @param connection      connection实例
         * @param data            收到的bytes数据
         * @param receivedSize    已经收到的总数据字节大小
         * @param totalDataLength 总数据字节大小，无法获取则为0, 等同getContentLength
         */
        public void onData(AcbHttpConnection connection, byte[] data, long receivedSize, long totalDataLength);
    }

    /**
     * Fired once after the response code, message and headers are stored, before any body data, so
     * getHeader and getResponseCode already hold their values.
     */
    public interface HeadersListener {
        public void onHeaders(AcbHttpConnection connection);
    }

    /**
     * onFailure can also come from the connect timer on the handler thread; after that the
     * listeners are cleared, so no success follows.
     */
    public interface ResultListener {
        public void onSuccess(AcbHttpConnection result);

        public void onFailure(AcbHttpConnection connection, RequestError requestError);
    }

    /**
     * For a raw stream upload, updatedSize is the size of the chunk just written. For multipart
     * uploads, it is the sent value reported by the request.
     */
    public interface ProgressListener {
        public void onProgress(AcbHttpConnection connection, long updatedSize);
    }

    public enum HSConnectionStatus {
        Init,       //初始化，未开始
        Running,    //正在请求
        Finished,   //已结束，用户调用isSuccess检查是否成功
        Failed,     //请求失败，有error信息
        Canceled    //取消，正在请求的过程中被取消
    }

    protected ResultListener resultListener;
    protected ProgressListener progressListener;
    protected HeadersListener headersListener;
    protected DataListener dataListener;

    /**
     * Holds the request settings and also the upload and download streams that performRequest
     * opens and closes.
     */
    protected RequestConfig config;

    /**
     * Cleared by startRequest and set on each failure path. isSuccess requires it to be null.
     */
    protected RequestError error = null;                                   //错误信息
    protected HSConnectionStatus status = HSConnectionStatus.Init;         //任务状态

    // Response
    private int responseCode = -1;                                          //http 返回码
    private String responseMessage = "";                                    //http 返回信息
    private Map<String, String> responseHeaders = new HashMap<String, String>(); //http 返回头
    /**
     * Still an empty array after a download to a file, and after any failure before the body is
     * read.
     */
    private byte[] responseBody = new byte[0];                              //http body数据 下载文件到磁盘的时候为空
    private JSONObject responseJson = null;


    /**
     * 构建方法
     *
     * @param url 请求的url地址
     */
    public AcbHttpConnection(String url) {
        // Defaults to GET. The method can't be changed afterwards through this class.
        this(url, HttpRequest.Method.GET);
    }

    /**
     * 构建方法
     *
     * @param url    请求的url地址
     * @param method 请求的方法，包括 Method.GET, Method.POST
     */
    public AcbHttpConnection(String url, HttpRequest.Method method) {
        // Init is the only status startRequest accepts, so a second execute call on the same
        // instance fails with -101.
        status = HSConnectionStatus.Init;
        config = new RequestConfig(url);
        config.setMethod(method);
    }

    /**
     * 请求执行过程中的派发(请求连接、进度更新、数据接受、结果监听等)
     *
     * @param runnable runnable
     */
    private void dispatch(final Runnable runnable) {
        // After a cancel, events are dropped before the timer is touched or anything is posted.
        if (canceled) return;
        // The first event (upload progress, headers, data or the outcome) shows the connection
        // is working, so the async connect timer stops here, once.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        // In async mode the flag is checked again when the handler runs the event, because a
        // timeout may cancel between posting and running.
        final Runnable action = new Runnable() {
            public void run() {
                if (!canceled) runnable.run();
            }
        };
        // Synchronous events run on the executeSync caller's thread. Async events run on the
        // handler's thread in the order they were posted.
        if (synchronous) {
            action.run();
        } else if (handler != null) {
            handler.post(action);
        }
    }

    /**
     * Called only from handleTimeout. With the listeners set to null, any event still queued finds
     * nothing to call, in addition to the canceled check.
     */
    private void cancelAndClear() {
        canceled = true;
        clearListeners();

        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * 请求的超时回调
     */
    private void handleTimeout() {
        // Runs on the handler thread after connectTimeout ms with no dispatched event. The
        // listener is called directly, because setting canceled afterwards would make dispatch
        // drop the event. The worker thread isn't interrupted: a blocking call runs on until it
        // returns, and its later events are dropped.
        status = HSConnectionStatus.Failed;
        if (resultListener != null) {
            resultListener.onFailure(this, new RequestError(-107, "Connect timeout"));
        }

        cancelAndClear();
    }

    /**
     * 增加返回处理类
     *
     * @param resultListener ResultListener
     * @return AcbHttpConnection
     */
    public AcbHttpConnection setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * Returns the error only in sync mode. In async mode it returns null at once, and failures
     * arrive only through the listener. Example: a second executeSync on a finished instance sets
     * error -101 and calls onFailure, and status turns from Finished to Failed.
     */
    private RequestError startRequest() {
        RequestError error = null;

        this.error = null;
        if (status != HSConnectionStatus.Init) {
            this.error = new RequestError(-101, "Connection has run!");
            error = this.error;

            notifyFailure(this.error);
            return error;
        }

        status = HSConnectionStatus.Running;
        if (synchronous) {
            error = performRequest();
        } else {
            // The timer is armed before the worker thread starts, so even a connection that stalls
            // from its first step is covered.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    AcbHttpConnection.this.handleTimeout();
                }
            };
            // The timer is removed by the request's first dispatch, or at the latest when
            // performRequest returns, so connectTimeout limits the wait for the connection, not
            // the transfer that follows.
            handler.postDelayed(timeoutTask, config.connectTimeout);

            new Thread(new Runnable() {
                public void run() {
                    AcbHttpConnection.this.performRequest();
                    // Runs on the worker thread after performRequest returns, in case no event
                    // ever cleared the timer.
                    handler.removeCallbacks(timeoutTask);
                }
            }).start();
        }

        return error;
    }

    private void clearListeners() {
        AcbLog.log("SharpLog", "cleanListener");
        resultListener = null;
        progressListener = null;
        headersListener = null;
        dataListener = null;
    }

    /**
     * 获取特定的头部字段
     *
     * @param fieldName 字段名称
     * @return 头部字段的值
     */
    public String getHeader(String fieldName) {
        // Keys match exactly, as the request reported them. The result is null before a response
        // arrives or when the field is absent.
        return responseHeaders.get(fieldName);
    }

    /**
     * 设置连接超时时间，默认60秒
     *
     * @param connectTimeout 超时时间(毫秒)
     * @return AcbHttpConnection
     */
    public AcbHttpConnection setConnectTimeout(int connectTimeout) {
        // RequestConfig ignores values of zero or less and keeps the 60000 ms default.
        config.setConnectTimeout(connectTimeout);
        return this;
    }

    /**
     * 设置下载文件
     * tips：设置该选项后，返回的数据写入该文件而不保存在内存中，
     * 返回码为206时追加写入已有文件，其他成功返回码先删除已有文件；
     * 返回错误码时不动该文件，返回的数据保存在内存中
     *
     * @param downloadFile 下载的文件路径
     * @return AcbHttpConnection
     */
    public AcbHttpConnection setDownloadFile(File downloadFile) {
        config.setDownloadFile(downloadFile);
        return this;
    }

    /**
     * 设置HTTP头部，同已存在的同key字段会自动覆盖，
     * User-Agent 和 Content-Length 字段会被忽略
     *
     * @param headers 头部字段Map
     * @return AcbHttpConnection
     */
    public AcbHttpConnection addHeaders(Map<String, String> headers) {
        // Entries with an empty key or a null value are also skipped. A User-Agent given here is
        // stored but skipped when the request is built, and config.userAgent is sent instead.
        config.headers.putHeaders(headers);
        return this;
    }

    /**
     * 在当前线程同步执行请求
     */
    public void executeSync() {
        // Blocks until performRequest returns. Every listener callback has run before this method
        // returns.
        synchronous = true;
        startRequest();
    }

    /**
     * 执行请求，使用指定的处理器来回调
     *
     * @param handler Handler
     */
    public void executeWithHandler(Handler handler) {
        // The handler's thread receives every callback and the timeout. The request itself runs on
        // a new thread.
        synchronous = false;
        this.handler = handler;
        startRequest();
    }

    protected void notifyFailure(final RequestError error) {
        dispatch(new Runnable() {
            public void run() {
                status = HSConnectionStatus.Failed;
                if (resultListener != null) {
                    resultListener.onFailure(AcbHttpConnection.this, error);
                }
            }
        });
    }

    /**
     * 设置超时时间，默认60秒
     *
     * @param readTimeout 超时时间
     * @return AcbHttpConnection
     */
    public AcbHttpConnection setReadTimeout(int readTimeout) {
        // RequestConfig accepts 0 or more; 0 means reads never time out. Negative values are
        // ignored.
        config.setReadTimeout(readTimeout);
        return this;
    }

    /**
     * 异步执行请求，同executeWithHandler(new Handler())
     */
    public void executeAsync() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        executeWithHandler(new Handler());
    }

    /**
     * 返回请求的状态
     *
     * @return HSConnectionStatus
     */
    public HSConnectionStatus getStatus() {
        // Running and the final states are set inside dispatched events. In async mode, Finished
        // or Failed appears only once the handler has run that event.
        return status;
    }

    /**
     * 请求是否成功
     *
     * @return boolean
     */
    public boolean isSuccess() {
        // Example: Finished with no error and code 304 is a success; code 404, or any failure, is
        // not.
        return ((status == HSConnectionStatus.Finished & error == null) & (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_BAD_REQUEST));
    }

    /**
     * 获取返回码
     *
     * @return int
     */
    public int getResponseCode() {
        // Stays -1 until the response line has been read.
        return responseCode;
    }

    /**
     * 返回内容的大小，无法获取时为0
     *
     * @return long
     */
    public long getContentLength() {
        // A missing header yields null, and parseLong throws on null, so the result is 0. A
        // non-numeric value also yields 0.
        long size = 0;
        try {
            size = Long.parseLong(getHeader("Content-Length"));
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * The same map is returned by reference and is replaced by a new one when the response headers
     * are read.
     */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    //========The Follows are about HttpConnection's Performance==========//
    protected RequestError performRequest() {
        // Cancelled before starting: the error is recorded but no event is sent, since dispatch
        // would drop it.
        if (canceled) {
            this.error = new RequestError(-104, "connection is canceled");
            return error;
        }

        try {
            // The encoded result is discarded; the call only serves as a check that rejects a bad
            // URL with -103.
            HttpRequest.encode(config.url);
        } catch (Exception ex) {
            this.error = new RequestError(-103, "URL is invalid:" + ex.getMessage());
            notifyFailure(this.error);
            return this.error;
        }

        // The opened stream is kept in config.inputStream, which the POST/PUT body branch below
        // sends and closes.
        if (config.uploadFile != null) {
            try {
                config.inputStream = new BufferedInputStream(new FileInputStream(config.uploadFile));
            } catch (FileNotFoundException e) {
                this.error = new RequestError(-102, "upload file not found");
                notifyFailure(this.error);
                return this.error;
            }
        }

        try {
            // Non-empty params go through the factory methods with the params map. Otherwise the
            // request is built from the URL and method alone.
            if (config.params != null && config.params.size() > 0) {
                switch (config.method) {
                    case GET:
                        request = HttpRequest.get(config.url, config.params, true);
                        break;
                    case HEAD:
                        request = HttpRequest.head(config.url, config.params, true);
                        break;
                    case POST:
                        request = HttpRequest.post(config.url, config.params, true);
                        break;
                    case PUT:
                        request = HttpRequest.put(config.url, config.params, true);
                        break;
                    case DELETE:
                        request = HttpRequest.delete(config.url, config.params, true);
                        break;
                    default:
                        break;
                }
            } else {
                request = new HttpRequest(config.url, config.method);
            }
            request.useCaches(config.useCaches).connectTimeout(config.connectTimeout).readTimeout(config.readTimeout).followRedirects(config.followRedirects);
            // Set separately from the header map; User-Agent entries in that map are skipped
            // below, so this value is the one sent.
            request.userAgent(config.userAgent);

            // Add the headers
            Map<String, ArrayList<String>> headerMap = config.headers.getValues();
            if (headerMap != null && !headerMap.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> prop : headerMap.entrySet()) {
                    List<String> values = prop.getValue();
                    if (values == null || values.size() <= 0) {
                        continue;
                    }
                    String key = prop.getKey();
                    if (key.equalsIgnoreCase("User-Agent")) {
                        continue;
                    }
                    // Multiple values are joined with ";". Lists added through putHeader hold one
                    // value, so for those the loop appends nothing.
                    StringBuilder value = new StringBuilder(values.get(0));
                    for (int i = 1; i < values.size(); i++) {
                        value.append(";").append(values.get(i));
                    }
                    request.header(key, value.toString());
                }
            }

            // support upload file, see normal upload too
            if (config.method == HttpRequest.Method.POST || config.method == HttpRequest.Method.PUT) {
                if (config.inputStream != null) { // support upload file
                    // upload file
                    InputStream inputStream = new BufferedInputStream(config.inputStream, config.uploadBufferSize);
                    try {
                        request.openOutput();
                        HttpRequest.RequestOutputStream writer = request.output();
                        byte[] buffer = new byte[config.uploadBufferSize];
                        int count;
                        // Cancellation is checked after each read, so a cancelled upload stops
                        // within one buffer.
                        while ((count = inputStream.read(buffer)) != -1 && !canceled) {
                            writer.write(buffer, 0, count);   //发送数据
                            final int updatedSize = count;
                            dispatch(new Runnable() {
                                public void run() {
                                    if (progressListener != null) {
                                        progressListener.onProgress(AcbHttpConnection.this, updatedSize);
                                    }
                                }
                            });
                        }
                    } catch (IOException ex) {
                        this.error = new RequestError(-105, "Upload File Exception:" + ex.getMessage());
                        notifyFailure(this.error);
                        return this.error;
                    } finally {
                        try {
                            inputStream.close();
                            config.inputStream.close();
                        } catch (IOException ex) {
                        }
                    }
                } else if (config.method == HttpRequest.Method.POST && config.parts != null && config.parts.size() > 0) {
                    // support form postdata normal upload file
                    try {
                        // Each file part registers the same kind of progress callback again, so
                        // progress is reported for whichever file is being sent.
                        for (MultipartItem item : config.parts) {
                            if (item.isFile()) {
                                request.progress(new HttpRequest.UploadProgress() {
                                    @Override
                                    public void onUpload(final long sent, long total) {
                                        dispatch(new Runnable() {
                                            public void run() {
                                                if (progressListener != null) {
                                                    progressListener.onProgress(AcbHttpConnection.this, sent);
                                                }
                                            }
                                        });
                                    }
                                });

                                // An item's stream takes priority; its File is opened only when no
                                // stream is set.
                                InputStream fileStream = item.getStream();
                                if (fileStream == null) {
                                    try {
                                        fileStream = new BufferedInputStream(new FileInputStream(item.getFile()));
                                    } catch (FileNotFoundException e) {
                                        this.error = new RequestError(-102, "upload file not found");
                                        notifyFailure(this.error);
                                        return this.error;
                                    }
                                }

                                request.part(item.getName(), item.getFileName(), item.getMimeType(), fileStream);
                            } else {
                                request.part(item.getName(), item.getValue());
                            }
                        }
                    } catch (IOException ex) {
                        this.error = new RequestError(-105, "Upload Multi Parts IO Exception:" + ex.getMessage());
                        notifyFailure(this.error);
                        return this.error;
                    }
                }
            }

            // Check if need quit early(when cancel message has receipted)
            if (canceled) {
                this.error = new RequestError(-104, "connection is canceled");
                return error;
            }

            // Start the real request
            responseCode = request.code();
            responseMessage = request.message();

            // Repeated response headers are joined with ",". For example, two values a and b are
            // stored as "a,b".
            Map<String, List<String>> responseHeaderMap = request.headers();
            responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : responseHeaderMap.entrySet()) {
                String value = TextUtils.join(",", entry.getValue());
                responseHeaders.put(entry.getKey(), value);
            }
            // Dispatched before the body is read, so listeners can check the code and headers
            // first.
            dispatch(new Runnable() {
                public void run() {
                    if (headersListener != null) {
                        headersListener.onHeaders(AcbHttpConnection.this);
                    }
                }
            });

            // An error answer leaves the download file as it is; its body is kept in memory.
            if (config.downloadFile != null && responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                try {
                    // if server don't supply range, delete it
                    if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        config.downloadFile.delete();
                    }
                    // A 206 response appends to the existing file. Any other 2xx or 3xx code has
                    // already deleted it, so the file starts empty.
                    FileOutputStream fileOutputStream = new FileOutputStream(config.downloadFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
                    config.outputStream = new BufferedOutputStream(fileOutputStream);
                } catch (Exception e) {
                    this.error = new RequestError(-102, "download file can't access");
                    notifyFailure(this.error);
                    return this.error;
                }
            }

            InputStream inputStream = new BufferedInputStream(request.stream(), config.downloadBufferSize);
            byte[] buffer = new byte[config.downloadBufferSize];
            long receivedLength = 0;
            // Read once from Content-Length and passed to every data event; it is 0 when the
            // server gives no length.
            final long contentLength = getContentLength();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                int count;
                while ((count = inputStream.read(buffer)) != -1 && !canceled) {
                    // Each chunk is copied because buffer is refilled by the next read while an
                    // async event may not have run yet; without the copy, the listener could see
                    // later bytes.
                    final byte[] chunk = new byte[count];
                    System.arraycopy(buffer, 0, chunk, 0, count);
                    receivedLength += count;

                    // config.outputStream is set only for a download to a file with a 2xx or 3xx
                    // code; otherwise, error bodies included, the bytes stay in memory.
                    if (config.outputStream == null) {
                        byteArrayOutputStream.write(chunk);
                    } else {
                        config.outputStream.write(chunk);
                    }

                    // Cumulative count: with 8192-byte reads of a 20000-byte body, the events
                    // report 8192, 16384 and 20000.
                    final long progress = receivedLength;
                    dispatch(new Runnable() {
                        public void run() {
                            if (dataListener != null)
                                dataListener.onData(AcbHttpConnection.this, chunk, progress, contentLength);
                        }
                    });
                }

                // Downloads to a file leave responseBody as the empty array.
                if (config.outputStream == null) {
                    responseBody = byteArrayOutputStream.toByteArray();
                } else {
                    // Closed here, flushing first, so a failed write to the file fails the request.
                    config.outputStream.close();
                }
            } catch (IOException ex) {
                this.error = new RequestError(-105, "Get Response Data Bytes, Exception:" + ex.getMessage());
                notifyFailure(this.error);
                return this.error;
            } finally {
                try {
                    inputStream.close();
                    byteArrayOutputStream.close();
                    // After a failed read the file is flushed and closed here. Errors while
                    // closing are ignored.
                    if (config.outputStream != null) {
                        config.outputStream.flush();
                        config.outputStream.close();
                    }
                } catch (IOException e) {
                }
            }

            // Posted last, after every data event, so in async mode onSuccess runs after all
            // onData calls.
            dispatch(new Runnable() {
                public void run() {
                    status = HSConnectionStatus.Finished;
                    if (resultListener != null)
                        resultListener.onSuccess(AcbHttpConnection.this);
                }
            });
        } catch (Exception ex) {
            // Any other exception, such as a failed connection while reading the response code,
            // becomes error -1 with its message.
            this.error = new RequestError(-1, "Exception:" + ex.getMessage());
            notifyFailure(this.error);
            return this.error;
        } finally {
            try {
                if (request != null) {
                    request.disconnect();
                }
                // Closes a download file left open when the request failed after opening it.
                if (config.outputStream != null) {
                    config.outputStream.close();
                }
            } catch (Exception e) {

            }
        }

        // A null result means the request finished without error, but in async mode the caller
        // never sees this value.
        return null;
    }

}
