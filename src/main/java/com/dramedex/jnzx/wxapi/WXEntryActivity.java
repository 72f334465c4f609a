/*
 * Empty subclass whose behaviour comes entirely from the imported WeChat callback activity.
 */
package com.dramedex.jnzx.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
