/*
 * Detail screen for one contribution. Its body holds a ReplyListDelegate, loaded into the
 * container inflated from the view stub, that lists the replies. At the bottom is a
 * ReplyMessageBar bound to the same contribution. The bar is released when the view is destroyed.
 * If no contribution was passed, the screen pops before building either part.
 */
package com.dramedex.contribute.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import com.dramedex.contribute.R;
import com.dramedex.contribute.ReplyMessageBar;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.base.ZwDelegate;

public class ReplyDelegate extends ZwDelegate{

    /**
     * Created only after the contribution check passes, so it stays null when the screen pops
     * early; onDestroyView checks for that.
     */
    public ReplyMessageBar messageBar;

    public static ReplyDelegate newInstance(Contribute contribute){
        ReplyDelegate fragment = new ReplyDelegate();

        Bundle bundle = new Bundle();
        // A Contribute is saved under the COLUMN key, and it must be read back with that key, as
        // onBindView and ReplyListDelegate do.
        BundleUtil.saveParcelable(bundle,ArgsType.COLUMN,contribute);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.contribute_replies;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ViewStub viewStub = rootView.findViewById(R.id.view_stub);
        // The stub is inflated before the contribution check, so the container layout exists even
        // when the screen pops right away.
        viewStub.setLayoutResource(R.layout.contribute_container);
        viewStub.inflate();

        Contribute contribute = BundleUtil.getParcelable(getArguments(),ArgsType.COLUMN);
        // A missing argument pops the screen and returns before the title, the list and the
        // message bar are set up.
        if(contribute == null){
            pop();
            return;
        }


        ToolBarUtil.initTitle(toolbar,getString(R.string.contribute_detail),R.drawable.ic_arrow_back,view -> pop());

        // Replies are loaded for the same contribution that the message bar below is bound to.
        loadRootFragment(R.id.container_behavior,ReplyListDelegate.newInstance(contribute));

        messageBar = new ReplyMessageBar(getContext(),rootView.findViewById(R.id.ll_bottom));
        messageBar.setContribute(contribute);
        messageBar.showSay(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (messageBar != null) messageBar.release();
    }
}
