/*
 * Checked exception that carries an integer error code beside its message and cause; only the two
 * constructors taking a code set it, and the others leave it at 0.
 */
package com.selvovel.android.library.common.exception;

/**
 * 基础业务异常类<br/>
 */
public class BaseException extends Exception {

    public int errorCode = 0;

    public int getErrorCode() {
        return errorCode;
    }

    public BaseException(int code, String message,Throwable cause) {
        super(message, cause);
        this.errorCode = code;
    }

    public BaseException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
