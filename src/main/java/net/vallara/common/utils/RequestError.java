/*
 * Immutable error value: the code and message are final, set only by the constructor and returned
 * unchanged by the getters.
 */
package net.vallara.common.utils;

/**
 * 请求错误信息，包括错误码和错误描述
 */
public class RequestError {

    private final int code;
    private final String message;

    /**
     * No checks are made, so a null message is kept and returned as null.
     */
    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 错误码，如 -101, -103, -107
     *
     * @return int
     */
    public int getCode() {
        return code;
    }

    /**
     * 错误描述
     *
     * @return String
     */
    public String getMessage() {
        return message;
    }
}
