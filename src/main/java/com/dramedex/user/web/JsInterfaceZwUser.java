package com.dramedex.user.web;

import com.dramedex.zw.web.JsInterfaceZwBz;

/**
 * The app's "ZwJs" object for web pages (ZwSDK withJsInterface). Pages reach the share of
 * JsInterfaceZwBz through it.
 */
public class JsInterfaceZwUser extends JsInterfaceZwBz {
}
