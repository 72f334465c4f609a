/*
 * Parcelable description of a web page to open, giving its title and URL.
 */
package com.dramedex.lib.web;

import android.os.Parcelable;

public interface IWeb extends Parcelable {

    String getWebTitle();

    String getWebUrl();
}
