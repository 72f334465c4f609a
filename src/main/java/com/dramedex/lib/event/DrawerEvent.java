/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.dramedex.lib.event;

public class DrawerEvent {
}
