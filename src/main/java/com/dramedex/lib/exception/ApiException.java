/*
 * Unchecked exception that keeps a status code in ex_code beside its message; the ZwResult
 * constructor copies both from the result's getStatus and getMessage.
 */
package com.dramedex.lib.exception;

import com.dramedex.lib.ZwResult;

/**
 * 异常的接口
 */
public class ApiException extends RuntimeException {

    public int ex_code;


    public ApiException(int status, String message) {
        super(message);

        this.ex_code = status;
    }

    public ApiException(ZwResult result) {
        super(result.getMessage());

        this.ex_code = result.getStatus();
    }

    public int getEx_code() {
        return ex_code;
    }
}
