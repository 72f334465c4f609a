/*
 * Gives tests a BaseActivity whose root is a Page, so any app delegate can be started on top of
 * it. A Page is a bare delegate whose view is a TextView showing the name in its arguments. It
 * records the last fragment result and new bundle it receives, so a test can check what a popped
 * or restarted delegate sent back.
 */
package com.dramedex.testing;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.delegate.BaseDelegate;

/**
 * A BaseActivity whose root is a plain page; tests start the app's delegates from it.
 */
public class HostActivity extends BaseActivity {

    @Override
    public BaseDelegate setRootDelegate() {
        return Page.of("root");
    }

    public static class Page extends BaseDelegate {
        /**
         * Each callback overwrites these; they stay zero or null until one arrives.
         */
        public int requestCode, resultCode;
        public Bundle resultData, newBundle;

        public static Page of(String name) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("name", name);
            page.setArguments(args);
            return page;
        }

        @Override
        public Object setLayout() {
            TextView tv = new TextView(getContext());
            tv.setText(getArguments().getString("name"));
            return tv;
        }

        @Override
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            // The base class runs its own handling first.
            super.onFragmentResult(requestCode, resultCode, data);
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.resultData = data;
        }

        @Override
        public void onNewBundle(Bundle data) {
            super.onNewBundle(data);
            newBundle = data;
        }

        /**
         * Reads the same "name" argument that setLayout shows.
         */
        public String name() {
            return getArguments().getString("name");
        }
    }
}
