/*
 * Keeps everything from ContributeListUpdater, including the adapter, the like handling and row
 * clicks, and changes only the request, which fetches the current user's contributions in the
 * column.
 */
package com.dramedex.contribute.delegate;

import android.os.Bundle;

import com.dramedex.contribute.ContributeApi;
import com.dramedex.contribute.model.CColumn;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.zw.base.ZwDelegate;

import io.reactivex.Observable;

import java.util.List;

public class ContributeListMyUpdater extends ContributeListUpdater{


    public ContributeListMyUpdater(ZwDelegate delegate, Bundle contentBundle, CColumn column) {
        super(delegate, contentBundle, column);
    }

    @Override
    public Observable<ZwResult<List<Contribute>>> buildObservable(Object... params) {
        // params[0] must be a boxed Integer page number, or the cast throws.
        int page = (int) params[0];
        return RetrofitManager.getApi(ContributeApi.class).myContributeList(column.getIColumnId(),page);
    }
}
