/*
 * Screen listing the user's collected news, wiring AdapterCollect, the userCollectsList request
 * and the collects title into the shared list flow of UserCombineNewsDelegate.
 */
package com.dramedex.user.delegate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.event.CollectUpdateEvent;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.user.R;
import com.dramedex.user.UserApi;
import com.dramedex.user.adapter.AdapterCollect;
import com.dramedex.user.model.Collect;

import io.reactivex.Observable;

import java.util.List;

public class UserCollectsDelegate extends UserCombineNewsDelegate<Collect> {

    @Override
    public BaseQuickAdapter<Collect, BaseViewHolder> buildAdapter() {
        return new AdapterCollect(this);
    }

    @Override
    public Class<?> registerUpdateEvent() {
        // A CollectUpdateEvent on the bus marks this list stale, so it reloads on the next
        // ResumeEvent.
        return CollectUpdateEvent.class;
    }

    @Override
    public Observable<ZwResult<List<Collect>>> buildObservable(Object... params) {
        return RetrofitManager.getApi(UserApi.class).userCollectsList();
    }

    @Override
    public String title() {
        return getString(R.string.user_my_collects);
    }

}
