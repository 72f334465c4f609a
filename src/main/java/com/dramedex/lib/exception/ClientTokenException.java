/*
 * ApiException subtype built from a ZwResult, so callers can catch this case apart from other
 * ApiExceptions.
 */
package com.dramedex.lib.exception;

import com.dramedex.lib.ZwResult;

/**
 * 当token fail的时候，调用这个接口
 */

public class ClientTokenException extends ApiException {

    public ClientTokenException(ZwResult result) {
        super(result);
    }

}
