/*
 * MyWebview's page callbacks for start, progress, finish and title; dealUrl decides whether a
 * clicked web link is handled.
 */
package com.dramedex.lib.web;

import android.webkit.WebView;

public interface WebListener {

    void onWebPageStarted(WebView view, String url);

    void onWebPageFinished(WebView view);

    void onWebProgressChanged(WebView view, int newProgress);

    void onWebReceivedTitle(WebView view, String title);

    boolean dealUrl(String url);

}
