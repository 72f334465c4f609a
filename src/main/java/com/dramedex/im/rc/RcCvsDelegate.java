/*
 * Conversation page: a RcBaseDelegate whose layout im_rc_cvs holds the UriFragment under
 * im_rcf_cvs, with its own default title when the URI gives none.
 */
package com.dramedex.im.rc;

import android.content.Intent;
import android.os.Bundle;

import com.dramedex.im.R;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;

public class RcCvsDelegate extends RcBaseDelegate {

    /**
     * The Intent is stored under WITH_INTENT, the key onBindView reads back.
     */
    public static RcCvsDelegate newInstance(Intent intent) {

        Bundle bundle = new Bundle();
        BundleUtil.saveParcelable(bundle, ArgsType.WITH_INTENT, intent);
        RcCvsDelegate delegate = new RcCvsDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public Object setLayout() {
        return R.layout.im_rc_cvs;
    }

    @Override
    public String defaultTitle() {
        return "对话";
    }

    @Override
    public int rcf_id() {
        return R.id.im_rcf_cvs;
    }
}
