/*
 * Hosts two bottom tabs: a private conversation list and a contacts screen. The Intent from the
 * arguments is passed to ImLauncher.dealTargetCvsIntent on first bind. Any later Intent delivered
 * through onNewBundle goes there as well.
 */
package com.dramedex.im.delegate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dramedex.im.rc.RcSubCvsListDelegate;
import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.im.utils.ImLauncher;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.zw.delegate.BottomDelegate;
import com.dramedex.zw.delegate.ItemBuilder;
import com.dramedex.zw.model.BottomItemBean;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;

public class ImCvsUserListDelegate extends BottomDelegate {
    public static final String TAG = "zw-im-cvslist-user";
    /**
     * Holds the Intent read at bind time; onNewBundle does not update it.
     */
    public Intent intent;

    public static ImCvsUserListDelegate newInstance(Intent intent) {
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.WITH_INTENT, intent);
        ImCvsUserListDelegate fragment = new ImCvsUserListDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        intent = BundleUtil.getParcelable(getArguments(), ArgsType.WITH_INTENT);
        ImLauncher.dealTargetCvsIntent(this, intent);
    }

    @Override
    public void onNewBundle(Bundle newBundle) {
        super.onNewBundle(newBundle);
        // The local variable shadows the field, so the field keeps the first Intent while the new
        // one is only forwarded.
        Intent intent = BundleUtil.getParcelable(newBundle, ArgsType.WITH_INTENT);
        ImLauncher.dealTargetCvsIntent(this, intent);
    }

    @Override
    public ArrayList<BottomItemBean> setItems(ItemBuilder builder) {
        // The params give the list a title and a type; the type is the lowercased name of the
        // PRIVATE conversation type. ImIntentUtil turns them into a "conversationlist" Intent for
        // the messages tab.
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "委员服务");
        params.put("type", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
        Intent list = ImIntentUtil.buildImIntent(getContext(), params, "conversationlist");

        // The order of addItem calls sets the tab order: messages first, then contacts.
        builder.addItem(new BottomItemBean("icon-consult", "消 息", RcSubCvsListDelegate.newInstance(list)));
        builder.addItem(new BottomItemBean("icon-contact", "通讯录", ImContactsCategoryDelegate2.newInstance("委员服务")));

        return builder.build();
    }

}
