/*
 * Minimal image contract: a URL and a title; WebImage returns null for the title.
 */
package com.dramedex.lib.image;

public interface InterfaceImage {

    String if_url();

    String if_title();

}
