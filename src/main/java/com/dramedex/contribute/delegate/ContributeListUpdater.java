/*
 * Loads a column's contributions page by page and binds them through AdapterContribute. A tap on a
 * row posts a DataClickEvent with the view and the item. A tap on a row's first icon sends a like
 * only when the item is not already liked, and on success updates the liked flag and the count in
 * place. title returns null.
 */
package com.dramedex.contribute.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.contribute.ContributeApi;
import com.dramedex.contribute.R;
import com.dramedex.contribute.adapter.AdapterContribute;
import com.dramedex.contribute.model.CColumn;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.list.ItemListUpdater;

import io.reactivex.Observable;

import java.util.List;

public class ContributeListUpdater extends ItemListUpdater<Contribute,CColumn> {


    public ContributeListUpdater(ZwDelegate delegate, Bundle contentBundle, CColumn column) {
        super(delegate,contentBundle,column);
        // adapter is already set once the super constructor returns, since it is used here.
        adapter.openLoadAnimation(5);
    }

    @SuppressLint("CheckResult")
    @Override
    public BaseQuickAdapter<Contribute, BaseViewHolder> buildAdapter() {
        AdapterContribute adapterContribute = new AdapterContribute(delegate);
        // The listener reads items from this.adapter, the updater's field, not from the lambda's
        // own adapter parameter.
        adapterContribute.setOnItemChildClickListener((adapter, view, position) -> {

            int id = view.getId();
            if(id == R.id.iv_contribute_icon1){
                Contribute contribute = this.adapter.getData().get(position);
                // A liked value of 1 only shows a toast, so addOrRemoveLike is sent here only for
                // items that are not yet liked.
                if(contribute.getLiked() == 1){
                    ToastUtil.show("已点赞");
                }else{
                    RetrofitManager
                            .getApi(ContributeApi.class)
                            .addOrRemoveLike(contribute.getId())
                            .compose(RxUtil.CheckWithParse())
                            .compose(RxUtil.loading(delegate,delegate.getContext()))
                            .subscribe(count->{
                                // On success the item is marked liked and takes the count returned
                                // by the server; only that row is redrawn, at the position
                                // captured when it was clicked.
                                contribute.setLiked(1);
                                contribute.setLikecount(count);
                                this.adapter.notifyItemChanged(position);
                            },ExceptionUtil::toast);
                }
            }
        });
        return adapterContribute;
    }

    @Override
    public String title() {
        return null;
    }

    @Override
    public Observable<ZwResult<List<Contribute>>> buildObservable(Object... params) {
        // params[0] is the page number and must be a boxed Integer.
        int page = (int) params[0];
        return RetrofitManager.getApi(ContributeApi.class).contributelist(column.getIColumnId(),page);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the updater's adapter by position, then posted together with the
        // tapped view.
        Contribute contribute = this.adapter.getItem(position);
        RxBus.getInstance().post(new DataClickEvent<>(view,contribute));
    }

    @Override
    public void show(List<Contribute> itemList, int loadmode) {
        super.show(itemList, loadmode);
    }
}
