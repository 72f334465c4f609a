/*
 * Contract for any type that supplies one string through getGridImage.
 */
package com.dramedex.zw.ibase;

public interface IGridImage {

    String getGridImage();
}
