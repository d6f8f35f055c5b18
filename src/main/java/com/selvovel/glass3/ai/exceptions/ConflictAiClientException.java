/*
 * A BaseException subtype built from a message alone; it adds no fields or behavior.
 */
package com.selvovel.glass3.ai.exceptions;

import com.selvovel.glxss.common.exception.BaseException;

public class ConflictAiClientException extends BaseException {

    public ConflictAiClientException(String message) {
        super(message);
    }
}
