/*
 * Shows the contributions of one column. The IMUSER flag fixed at creation decides two things:
 * whether the publish button is shown and wired, and which updater loads the items. Because both
 * read the same argument, the public column list always gets the publish button and
 * ContributeListUpdater, and the user's own list gets ContributeListMyUpdater with no button.
 */
package com.dramedex.contribute.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dramedex.contribute.R;
import com.dramedex.contribute.model.CColumn;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.zw.list.ItemListDelegate;
import com.dramedex.zw.list.ItemListUpdater;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

public class ContributeListDelegate extends ItemListDelegate<CColumn>{

    /**
     * Defaults imUser to false, which gives the public list with the publish button.
     */
    public static ContributeListDelegate newInstance(CColumn cColumn) {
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
    public Object setLayout() {
        return R.layout.contribute_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        // 栏目的列表可投递, 用户自己的 (IMUSER) 不可: ContributeRouter 打开该栏目的发布页
        if (!BundleUtil.getBoolean(getArguments(), ArgsType.IMUSER)) {
            // This is the only place the button is made visible; in every other case its
            // visibility is left as the layout sets it.
            View pub = rootView.findViewById(R.id.tv_pub);
            pub.setVisibility(View.VISIBLE);
            // column is the inherited field that holds the CColumn passed to newInstance, so the
            // route event always carries the column being shown.
            pub.setOnClickListener(v -> RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.u_contribute_pub, column)));
        }
    }

    @Override
    public ItemListUpdater buildListUpdater(Bundle args, CColumn cColumn) {
        // Read without a default; both factory paths write IMUSER, so it is set whenever the
        // fragment came from newInstance.
        boolean imUser = BundleUtil.getBoolean(getArguments(), ArgsType.IMUSER);
        return imUser ? new ContributeListMyUpdater(this,args,cColumn)
                : new ContributeListUpdater(this,args,cColumn);
    }

}
