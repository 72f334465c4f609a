/*
 * Replaces RongCloud IM's io.rong.imkit.fragment.UriFragment (not served by any registry):
 * working replacement, the base of the IM screens, driven by a rong:// uri.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment that shows what its uri names. The uri comes from {@link #setUri} or the argument
 * RONG_URI; the screen is (re)built with it once the view exists.
 */
public abstract class UriFragment extends Fragment {
    public static final String RONG_URI = "RONG_URI";
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
        if (uri != null && getView() != null) initFragment(uri);
    }

    public Uri getUri() {
        if (uri == null && getArguments() != null) uri = getArguments().getParcelable(RONG_URI);
        return uri;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri u = getUri();
        if (u != null) initFragment(u);
    }

    /** Builds the screen for uri. */
    protected abstract void initFragment(Uri uri);
}
