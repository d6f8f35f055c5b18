/*
 * AiPoolDelegate throws this when the service's parse result has a nonzero code. It carries that
 * code and message, or a message alone.
 */
package com.selvovel.glass3.ai.exceptions;

import com.selvovel.glxss.common.exception.BaseException;

public class ParseModelException extends BaseException {

    public ParseModelException(int codeId, String errorMessage) {
        super(codeId, errorMessage);
    }

    public ParseModelException(String message) {
        super(message);
    }
}
