package net.vallara.common.connection;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.common.connection.httplib.HttpRequest;

/**
 * 请求配置
 *
 */
class RequestConfig {
    //download 使用 BufferedOutputStream 设置为 null 则直接保存内存中
    public File downloadFile;
    //upload 使用 BufferedInputStream 需要设置 method 为 post 或 put。
    public File uploadFile;
    //下载文件输出流
    public OutputStream outputStream;
    //上传文件输入流
    public InputStream inputStream;
    //重连次数
    public int maxRetries = 0;
    //连接超时时间 单位毫秒
    public int connectTimeout = 60 * 1000;
    //读取超时时间 为0 表示任务一直到继续到完成  单位毫秒
    public int readTimeout = 60 * 1000;
    //允许重定向
    public Boolean followRedirects = true;
    //使用缓存
    public Boolean useCaches = true;
    //使用 HTTP 方法
    public HttpRequest.Method method = HttpRequest.Method.GET;
    //头部区块
    public RequestConfig.Headers headers = new RequestConfig.Headers();
    //设置 UA(default:HSHttpURLConnection (MANUFACTURER MODEL; Android OSVersion/SDK_INT))
    public String userAgent = buildUserAgent();
    //表单参数
    public Map<String, String> params = new HashMap<String, String>();
    //Multipart表单参数
    public List<MultipartItem> parts = new ArrayList<MultipartItem>();
    //请求的url地址
    public String url;

    public HttpRequest.HttpEngineType engineType = HttpRequest.HttpEngineType.ANDROID;

    //下载Buffer大小, 影响回调频率, 默认8k
    int downloadBufferSize = 8 * 1024;
    //上传Buffer大小, 影响回调频率, 默认8k
    int uploadBufferSize = 8 * 1024;

    private final String buildUserAgent() {
        // Built when the config is constructed, so each request carries the current device's Build
        // values.
        return "HSHttpURLConnection (" + Build.MANUFACTURER + " " + Build.MODEL
                + "; Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT
                + ")";
    }

    /**
     * 构建方法
     *
     * @param url 请求的url地址
     */
    public RequestConfig(String url) {
        this.url = url;
    }

    /**
     * 设置连接超时时间，默认60秒
     *
     * @param connectTimeout 超时时间(毫秒)
     * @return RequestConfig
     */
    public RequestConfig setConnectTimeout(int connectTimeout) {
        // Zero or negative values are ignored, and the previous timeout is kept.
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
        return this;
    }

    /**
     * 设置下载文件
     *
     * @param downloadFile downloadFile
     * @return RequestConfig
     */
    public RequestConfig setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
        return this;
    }

    /**
     * 设置HTTP Method 默认为GET
     *
     * @param method GET/POST
     * @return RequestConfig
     */
    public RequestConfig setMethod(HttpRequest.Method method) {
        this.method = method;
        return this;
    }

    /**
     * 设置超时时间
     *
     * @param readTimeout 超时时间
     * @return RequestConfig
     */
    public RequestConfig setReadTimeout(int readTimeout) {
        // Unlike the connect timeout, 0 is accepted here; only negative values are ignored.
        if (readTimeout >= 0) {
            this.readTimeout = readTimeout;
        }
        return this;
    }


    public class Headers {
        private Map<String, ArrayList<String>> values;

        Headers() {
            values = new HashMap<String, ArrayList<String>>(0);
        }

        Map<String, ArrayList<String>> getValues() {
            return values;
        }

        /**
         * Empty keys, null values and Content-Length in any case are dropped. Each call replaces
         * the key's list with one value, so a list never holds more than one entry. Keys that
         * differ only in case are kept apart.
         */
        void putHeader(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (null == value) {
                return;
            }
            if (key.equalsIgnoreCase("Content-Length")) {
                return;
            }
            ArrayList<String> valueList = new ArrayList<String>(1);
            valueList.add(value);
            values.put(key, valueList);
        }

        void putHeaders(Map<String, String> headers) {
            // A null or empty map adds nothing.
            if (isEmptyMap(headers)) return;

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                putHeader(entry.getKey(), entry.getValue());
            }
        }

        public boolean isEmptyMap(Map<?, ?> map) {
            return null == map ? true : map.isEmpty();
        }
    }
}
