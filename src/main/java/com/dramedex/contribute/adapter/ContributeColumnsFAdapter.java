/*
 * Column pager adapter that builds one contribution list fragment for each CColumn it is given.
 */
package com.dramedex.contribute.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dramedex.contribute.delegate.ContributeListDelegate;
import com.dramedex.contribute.model.CColumn;
import com.dramedex.zw.columns.FAdapterColumns;

public class ContributeColumnsFAdapter extends FAdapterColumns<CColumn> {

    public ContributeColumnsFAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Each column gets a new ContributeListDelegate created from that column.
     */
    @Override
    public Fragment buildFragment(CColumn column) {
        return ContributeListDelegate.newInstance(column);
    }

}
