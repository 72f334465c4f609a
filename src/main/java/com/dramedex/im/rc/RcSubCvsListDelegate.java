/*
 * Sub-conversation list page: the same RcBaseDelegate flow as the conversation page, but with
 * layout im_rc_cvs_list, container im_rcf_cvs_list and its own default title.
 */
package com.dramedex.im.rc;

import android.content.Intent;
import android.os.Bundle;

import com.dramedex.im.R;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;

public class RcSubCvsListDelegate extends RcBaseDelegate {

    /**
     * Stores the Intent under WITH_INTENT for onBindView to read; use this rather than the bare
     * constructor so the arguments are set.
     */
    public static RcSubCvsListDelegate newInstance(Intent intent) {

        RcSubCvsListDelegate delegate = new RcSubCvsListDelegate();
        Bundle bundle = new Bundle();
        BundleUtil.saveParcelable(bundle, ArgsType.WITH_INTENT, intent);
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public Object setLayout() {
        return R.layout.im_rc_cvs_list;
    }

    @Override
    public String defaultTitle() {
        return "委员服务";
    }

    @Override
    public int rcf_id() {
        return R.id.im_rcf_cvs_list;
    }

}
