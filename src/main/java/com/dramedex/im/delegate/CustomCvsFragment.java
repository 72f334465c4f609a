/*
 * Conversation screen that keeps a handle on the input extension bar so callers can hide it; the
 * bar is looked up only after the parent class has built the view, so hideInput does nothing
 * before onCreateView has run.
 */
package com.dramedex.im.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramedex.im.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;

/**
 * 可隐藏输入框的会话Fragment
 */
public class CustomCvsFragment extends ConversationFragment {
    public RongExtension extension;

    public void hideInput() {
        if(extension != null){
            extension.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if(v != null){
            extension = v.findViewById(R.id.rc_extension);
        }
        return v;
    }
}
