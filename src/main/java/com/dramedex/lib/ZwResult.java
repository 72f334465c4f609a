/*
 * Generic envelope for an API response. It holds status, message, token, paging numbers and a
 * typed payload.
 */
package com.dramedex.lib;

/**
 * 接口返回对象
 */
public class ZwResult<T> {
    public int pageNum;
    public int pages;
    public String message;
    public String token;
    public int status;
    public T data;

    /**
     * Leaves status at 0 and message, token and data at null.
     */
    public ZwResult() {
    }

    /**
     * Wraps a payload as a successful result: status 200, empty message, pageNum and pages left at
     * 0.
     */
    public ZwResult(T data) {
        this.status = 200;
        this.message = "";
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPages() {
        return pages;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Reports message, pageNum, pages and status, but leaves out token and data.
        return new StringBuilder("ZwResult{")
                .append(", message='")
                .append(message)
                .append('\'')
                .append(", pageNum=")
                .append(pageNum)
                .append(", pages=")
                .append(pages)
                .append(", status=")
                .append(status)
                .append('}')
                .toString();
    }
}
