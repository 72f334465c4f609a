/*
 * Builds a tabbed column screen for contributions. newInstance packs the param's title, the param
 * itself and a scroll flag into the fragment arguments. buildColumnsObservable reuses the column
 * list carried by the param when it has at least one entry, and otherwise requests the list from
 * the contribute API. initViews reads the same arguments back to set the toolbar title, the back
 * arrow and the scroll behaviour.
 */
package com.dramedex.contribute.delegate;

import android.os.Bundle;
import android.view.View;

import com.dramedex.contribute.ContributeApi;
import com.dramedex.contribute.R;
import com.dramedex.contribute.adapter.ContributeColumnsFAdapter;
import com.dramedex.contribute.model.CColumn;
import com.dramedex.contribute.model.ContributeColumnsParam;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.columns.ColumnsDelegate;
import com.dramedex.zw.columns.FAdapterColumns;

import io.reactivex.Observable;

import java.util.List;

public class ContributeColumnsDelegate extends ColumnsDelegate<CColumn>{

    /**
     * Filled in initViews from the SCROLL argument and stays false before that call.
     */
    public boolean scrollToolbar;

    public static ContributeColumnsDelegate newInstance(ContributeColumnsParam param){
        Bundle args = new Bundle();
        String title = param.getTitle();
        BundleUtil.saveString(args, ArgsType.TITLE,title);
        BundleUtil.saveParcelable(args,ArgsType.COLUMN,param);
        // SCROLL is always stored as true here; initViews reads it back and passes it to
        // ToolBarUtil.setScroll.
        BundleUtil.saveBoolean(args, ArgsType.SCROLL,true);

        ContributeColumnsDelegate fragment = new ContributeColumnsDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FAdapterColumns<CColumn> buildFAdapter() {
        // Child fragment manager, because the column pages are fragments nested inside this one.
        return new ContributeColumnsFAdapter(getChildFragmentManager());
    }

    @Override
    public Observable<List<CColumn>> buildColumnsObservable() {
        // A null param, a null list or an empty list all fall through to the network request
        // below.
        ContributeColumnsParam param = BundleUtil.getParcelable(getArguments(), ArgsType.COLUMN);
        if(param != null){
            List<CColumn> cColumns = param.getcColumns();
            if(cColumns != null && cColumns.size() > 0){
                // The stored columns are emitted as they are, so no request is made for a screen
                // created with a prefilled list.
                return Observable.just(cColumns);
            }
        }
        // The return type is List<CColumn>, so CheckWithParse turns the API response into that
        // list before it reaches the base class.
        return RetrofitManager
                .getApi(ContributeApi.class)
                .contributeColumnList()
                .compose(RxUtil.CheckWithParse());
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        scrollToolbar = BundleUtil.getBoolean(getArguments(), ArgsType.SCROLL, false);

        // initTitle is handed the whole arguments bundle, which carries the title saved under
        // TITLE in newInstance; the back arrow pops this screen.
        ToolBarUtil.initTitle(toolbar,getArguments(),R.drawable.ic_arrow_back,(view)->pop());
        // With the true stored by newInstance the toolbar scrolls; when the key is missing the
        // default false pins it.
        ToolBarUtil.setScroll(toolbar,scrollToolbar);
    }
}
