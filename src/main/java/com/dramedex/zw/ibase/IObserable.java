/*
 * Pairs an RxJava source of ZwResult-wrapped lists, built from variable arguments, with a list
 * adapter and a title, all for one item type.
 */
package com.dramedex.zw.ibase;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.ZwResult;

import io.reactivex.Observable;

import java.util.List;

public interface IObserable<T> {

    Observable<ZwResult<List<T>>> buildObservable(Object... args);

    BaseQuickAdapter<T, BaseViewHolder> buildAdapter();

    String title();
}
