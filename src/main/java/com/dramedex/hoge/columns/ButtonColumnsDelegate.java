/*
 * Shows the news columns held by one Button that is passed in through the fragment arguments.
 * newInstance stores the button, and initViews reads it back and titles the toolbar with its web
 * title. buildColumnsObservable emits the button's column list as one item, and
 * NewsColumnsFAdapter turns each column into a page. buildColumnsObservable reads the field that
 * initViews sets, so initViews must have run first. If the argument is missing, the screen pops
 * itself.
 */
package com.dramedex.hoge.columns;

import android.os.Bundle;
import android.view.View;

import com.dramedex.hoge.R;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.columns.ColumnsDelegate;
import com.dramedex.zw.columns.FAdapterColumns;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.model.Column;

import io.reactivex.Observable;

import java.util.List;

public class ButtonColumnsDelegate extends ColumnsDelegate<Column> {
    public Button button;

    public static ButtonColumnsDelegate newInstance(Button button) {
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.BUTTON, button);

        ButtonColumnsDelegate fragment = new ButtonColumnsDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Observable<List<Column>> buildColumnsObservable() {
        return Observable.just(button.getColumns());
    }

    @Override
    public FAdapterColumns<Column> buildFAdapter() {
        return new NewsColumnsFAdapter(getChildFragmentManager());
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        button = BundleUtil.getParcelable(getArguments(), ArgsType.BUTTON);
        // A missing or unreadable argument gives null, and the screen closes instead of setting up
        // the toolbar.
        if (button == null) {
            pop();
        } else {
            // The back-arrow navigation icon pops this screen.
            ToolBarUtil.initTitle(toolbar, button.getWebTitle(), R.drawable.ic_arrow_back, view1 -> pop());
        }
    }
}
