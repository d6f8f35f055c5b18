package com.selvovel.glxss.common.exception;

/**
 * Checked exception of the glasses SDK carrying an error code.
 */
public class BaseException extends Exception {

    public int errorCode;

    public BaseException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
