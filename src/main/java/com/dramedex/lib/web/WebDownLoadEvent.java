/*
 * Immutable event carrying the URL of a web download.
 */
package com.dramedex.lib.web;

public class WebDownLoadEvent {

    public final String url;

    public WebDownLoadEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
