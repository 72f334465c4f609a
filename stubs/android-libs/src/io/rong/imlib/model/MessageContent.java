/*
 * Replaces RongCloud IM's io.rong.imlib.model.MessageContent (not served by any registry):
 * working replacement, the base of every message body kept by the local store.
 */
package io.rong.imlib.model;

/**
 * A message body. The local store keeps each body as its object name plus two strings
 * (see {@link #encodeContent()} and {@link #encodeExtra()}).
 */
public abstract class MessageContent {

    /** Name the store files this kind of body under, e.g. "RC:TxtMsg". */
    public abstract String getObjectName();

    /** The body's main text as stored. */
    public abstract String encodeContent();

    /** The body's extra as stored, may be null. */
    public abstract String encodeExtra();

    /** Short text for conversation lists and notifications. */
    public abstract String getSummary();
}
