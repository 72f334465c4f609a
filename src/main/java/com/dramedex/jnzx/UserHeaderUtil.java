/*
 * Adds a user header to a list adapter and keeps its avatar, name and workplace in step with the
 * cached user. It listens on RxBus for UserSavedEvent, seeded with one synthetic event so the
 * header fills at once, and re-reads UserUtil.query on each event that passes the filters. The
 * subscription is handed to the delegate's disposables.
 */
package com.dramedex.jnzx;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserSavedEvent;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;

public class UserHeaderUtil {
    public static void showHeaderView(ZwDelegate delegate, BaseQuickAdapter adapter) {
        // 添加头部用户信息
        View header = LayoutInflater.from(delegate.getContext()).inflate(R.layout.zxwy_func_header_user, null);
        adapter.setHeaderView(header);
        TextView tvName = header.findViewById(R.id.duty2_tv_name);
        TextView tvOrg = header.findViewById(R.id.duty2_tv_org);
        ImageView ivAvatar = header.findViewById(R.id.duty2_iv_avatar);
        // startWith emits the seed event before any bus event; events whose isHaveUser is false,
        // or that arrive while the delegate has no activity, leave the header showing its previous
        // values.
        RxBus.getInstance().toObservable(UserSavedEvent.class)
                .doOnSubscribe(delegate::addDispose)
                .startWith(new UserSavedEvent(true))
                .filter(userSavedEvent -> delegate.getActivity() != null)
                .filter(UserSavedEvent::isHaveUser)
                .compose(RxUtil.defaultSchedulers())
                .subscribe(e -> {
                    // The user is re-queried on every event rather than taken from the event; any
                    // exception thrown in this consumer goes to ExceptionUtil.toast and ends the
                    // subscription, so later saves no longer refresh the header.
                    UserInfo user = UserUtil.query();
                    Glide.with(delegate)
                            .load(user.getJpg())
                            .into(ivAvatar);
                    tvName.setText(user.getName());
                    tvOrg.setText(user.getWork());
                }, ExceptionUtil::toast);
    }
}
