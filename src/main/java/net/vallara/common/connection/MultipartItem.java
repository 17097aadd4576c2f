/*
 * Describes one multipart form field: either a text value, or a file body given as a stream or,
 * when no stream is set, as a File, with its file name and MIME type.
 */
package net.vallara.common.connection;

import java.io.File;
import java.io.InputStream;

public class MultipartItem {
    private String name;//key
    private String value;//value
    private InputStream stream;//二进制流数据
    private File file;//file数据，若stream为空时使用file
    private String fileName;
    private String mimeType;//格式

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * A stream or a file makes this a file part; otherwise getValue is sent.
     */
    public boolean isFile() {
        return stream != null || file != null;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public InputStream getStream() {
        return stream;
    }

    public File getFile() {
        return file;
    }
}
