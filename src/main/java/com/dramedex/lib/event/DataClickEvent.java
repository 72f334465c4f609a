/*
 * Pairs a clicked View with its Parcelable data as one bus event; JsInterfaceImages posts it with
 * a null view.
 */
package com.dramedex.lib.event;

import android.os.Parcelable;
import android.view.View;

public class DataClickEvent<T extends Parcelable> {

    public View view;
    public T data;

    public DataClickEvent(View view, T data) {
        this.view = view;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public View getView() {
        return view;
    }
}
