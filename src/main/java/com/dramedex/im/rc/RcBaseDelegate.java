/*
 * Shared base for pages that host a RongIM UriFragment. It reads an Intent from the fragment
 * arguments, sets up a toolbar with a back button, and passes the Intent's data URI to the child
 * fragment found under the subclass's container id. The title comes from the URI's title query
 * parameter or else the subclass default. A group-member menu appears only for group conversation
 * URIs. Subclasses supply the layout, the container id and the default title.
 */
package com.dramedex.im.rc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.dramedex.im.R;
import com.dramedex.im.delegate.ImGroupUsersDelegate;
import com.dramedex.im.model.ImGroup;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.delegate.BottomDelegate;

import io.rong.imkit.fragment.UriFragment;

public abstract class RcBaseDelegate extends ImCloseDelegate {

    public Toolbar toolbar;
    public Intent intent;

    /**
     * Order matters: intent must be read before initToolbar, which takes its title from it, and
     * toolbar must be set before showRcDataFromIntent changes its title and menu.
     */
    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {
        super.onBindView(bundle, view);
        intent = BundleUtil.getParcelable(getArguments(), ArgsType.WITH_INTENT);
        initToolbar(view);
        showRcDataFromIntent(intent, toolbar);
    }

    public void initToolbar(@NonNull View view) {
        toolbar = view.findViewById(R.id.toolbar);
        // Back pops the enclosing BottomDelegate when this page sits inside one, otherwise only
        // this page.
        ToolBarUtil.initTitle(toolbar, getIntentTitle(intent), R.drawable.ic_arrow_back, v -> {
            if (getParentDelegate() instanceof BottomDelegate) {
                getParentDelegate().pop();
            } else {
                pop();
            }
        });
    }

    /**
     * True only when both URIs share path and targetId; other query parameters such as title are
     * ignored, and a targetId missing on both sides counts as equal. False when the stored intent,
     * its data or the argument is null.
     */
    public boolean isUriEquals(Uri uri) {
        boolean isEquals = false;
        if (intent != null && uri != null) {
            final Uri data = intent.getData();
            if (data != null) {
                boolean isPathEc = TextUtils.equals(data.getPath(), uri.getPath());
                boolean isTargetEc = TextUtils.equals(data.getQueryParameter("targetId"),
                        uri.getQueryParameter("targetId"));
                isEquals = isPathEc && isTargetEc;
            }
        }
        return isEquals;
    }

    @IdRes
    public abstract int rcf_id();

    /**
     * Does nothing unless the container holds a UriFragment and the intent is non-null; with a
     * null data URI the title is still set but the menu is left as it was.
     */
    public void showRcDataFromIntent(Intent intent, Toolbar toolbar) {

        Fragment fragment = getChildFragmentManager().findFragmentById(rcf_id());
        if (fragment instanceof UriFragment) {
            UriFragment uriFragment = (UriFragment) fragment;
            if (intent != null) {

                ToolBarUtil.setTitle(toolbar, getIntentTitle(intent));
                final Uri uri = intent.getData();
                if (uri != null) {

                    uriFragment.setUri(uri);
                    String groupId = uri.getQueryParameter("targetId");
                    // For example, /conversation/group?targetId=42 shows the members menu, while
                    // /conversation/private?targetId=42 or a group path without targetId clears
                    // it.
                    boolean isGroup = "/conversation/group".equals(uri.getPath()) && !TextUtils.isEmpty(groupId);
                    if (isGroup) {

                        ToolBarUtil.showMenu(toolbar, R.menu.im_group_users, item -> {

                            start(ImGroupUsersDelegate.newInstance(new ImGroup(groupId, getIntentTitle(intent))));
                            return false;
                        });
                    } else {
                        ToolBarUtil.showMenu(toolbar, 0, null);
                    }
                }
            }
        }
    }

    private String getIntentTitle(Intent intent) {

        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                final String title = uri.getQueryParameter("title");
                if (!TextUtils.isEmpty(title)) return title;
            }
        }
        return defaultTitle();
    }

    public abstract String defaultTitle();
}
