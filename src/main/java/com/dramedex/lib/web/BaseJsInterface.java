/*
 * Base for JavaScript bridge objects: setDelegate binds a web delegate and copies its context, and
 * release drops both references.
 */
package com.dramedex.lib.web;

import android.content.Context;

public abstract class BaseJsInterface {

    public static final String TAG = "zw-JsInterface";

    public Context context;
    public BaseWebDelegate delegate;

    public void release() {
        delegate = null;
        context = null;
    }

    public void setDelegate(BaseWebDelegate delegate) {
        this.delegate = delegate;
        this.context = delegate.getContext();
    }
}
