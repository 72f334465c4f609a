/*
 * Hosts the reply list for one contribution. The Contribute is stored under the COLUMN key, and
 * buildListUpdater wraps the Contribute it is given in a ReplyListUpdater, which does the loading
 * and binding.
 */
package com.dramedex.contribute.delegate;

import android.os.Bundle;

import com.dramedex.contribute.model.Contribute;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.zw.list.ItemListDelegate;
import com.dramedex.zw.list.ItemListUpdater;

public class ReplyListDelegate extends ItemListDelegate<Contribute>{

    public static ReplyListDelegate newInstance(Contribute contribute) {

        Bundle bundle = new Bundle();
        // The same key ReplyDelegate uses, so the contribution is passed on unchanged.
        BundleUtil.saveParcelable(bundle,ArgsType.COLUMN, contribute);
        ReplyListDelegate delegate = new ReplyListDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public ItemListUpdater buildListUpdater(Bundle args, Contribute column) {
        return new ReplyListUpdater(this,args,column);
    }
}
