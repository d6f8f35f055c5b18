package com.torrelix.update;

/** A failed update request: code and message. */
public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
