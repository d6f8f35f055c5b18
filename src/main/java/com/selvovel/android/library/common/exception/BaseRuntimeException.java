/*
 * Unchecked counterpart with the same shape, so callers need not declare it: the integer error
 * code stays 0 unless one of the two code-taking constructors sets it.
 */
package com.selvovel.android.library.common.exception;

/**
 * 基础业务异常类<br/>
 */
public class BaseRuntimeException extends RuntimeException {

    public int errorCode = 0;

    public int getErrorCode() {
        return errorCode;
    }

    public BaseRuntimeException(int code, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = code;
    }

    public BaseRuntimeException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public BaseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseRuntimeException(String message) {
        super(message);
    }

    public BaseRuntimeException(Throwable cause) {
        super(cause);
    }
}
