package com.dramedex.contribute.delegate;

import android.os.Bundle;

import com.dramedex.contribute.model.CColumn;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.zw.list.ItemListDelegate;
import com.dramedex.zw.list.ItemListUpdater;

public class ContributeListDelegate extends ItemListDelegate<CColumn>{

    /**
     * Defaults to the column's list, not the user's own list.
     */
    public static ContributeListDelegate newInstance(CColumn cColumn) {
        String message = "newInstance: " + cColumn;

        return newInstance(cColumn,false);
    }

    public static ContributeListDelegate newInstance(CColumn cColumn,boolean imUser){
        Bundle args = new Bundle();

        BundleUtil.saveParcelable(args,ArgsType.COLUMN,cColumn);
        BundleUtil.saveBoolean(args,ArgsType.IMUSER,imUser);

        ContributeListDelegate fragment = new ContributeListDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ItemListUpdater buildListUpdater(Bundle args, CColumn cColumn) {
        // IMUSER picks the page source: true loads the user's own contributions through
        // ContributeListMyUpdater, false loads the column's list.
        boolean imUser = BundleUtil.getBoolean(getArguments(), ArgsType.IMUSER);
        return imUser ? new ContributeListMyUpdater(this,args,cColumn)
                : new ContributeListUpdater(this,args,cColumn);
    }

}
