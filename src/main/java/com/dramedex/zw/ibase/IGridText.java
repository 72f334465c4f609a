/*
 * Adds a second string, getGridText, to the image string of IGridImage.
 */
package com.dramedex.zw.ibase;

public interface IGridText extends IGridImage {

    String getGridText();
}
