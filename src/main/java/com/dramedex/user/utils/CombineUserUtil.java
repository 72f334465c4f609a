/*
 * Fills the shared user header (avatar, name, time) for any ICombineUser, either from a plain
 * container view or from a list row's BaseViewHolder. Avatars load through Glide with one shared
 * RequestOptions that crops them to a circle and shows a gray placeholder while loading and on
 * error. The name falls back to the phone number when it is empty. The time is the object's
 * updated_at formatted by DateUtil.formatMinute.
 */
package com.dramedex.user.utils;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.utils.DateUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.ui.glide.CircleTrans;
import com.dramedex.user.R;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.ibase.ICombineUser;

/**
 * 展示用户相关的帮助类
 */
public class CombineUserUtil {
    /**
     * Read once when the class loads, so ZwSDK must already have its app context. The same pixel
     * size sets both the requested image size and the circle crop.
     */
    public static final int userHeadSize =
            ZwSDK.getAppContext().getResources().getDimensionPixelSize(R.dimen.user_combine_header_size);
    /**
     * Shared by both showUser overloads. dontAnimate lets the gray placeholder switch to the
     * avatar without a fade.
     */
    public static final RequestOptions OPTIONS
            = new RequestOptions().transform(new CircleTrans(userHeadSize))
            .format(DecodeFormat.PREFER_ARGB_8888)
            .placeholder(R.drawable.user_header_gray).error(R.drawable.user_header_gray)
            .dontAnimate();

    /**
     * Long-press handler that shows the phone in a long toast and returns true, so the long click
     * counts as handled.
     */
    public static boolean showPhoneToast(UserInfo user, View header) {
        ToastUtil.show(user.getPhone(), Toast.LENGTH_LONG);
        return true;
    }

    /**
     * 展示用户信息访问
     *
     * @param fragment  访问的fragment
     * @param container container父容器
     * @param combineUser 用户附加对象
     */
    public static void showUser(Fragment fragment, View container, ICombineUser combineUser) {
        UserInfo user = combineUser.getUser();

        // When there is no user, the whole rl_user block is hidden rather than left blank.
        if (user != null) {
            container.findViewById(R.id.rl_user).setVisibility(View.VISIBLE);
            ImageView iv_user_head = container.findViewById(R.id.iv_user_head);
            TextView tv_user_name = container.findViewById(R.id.tv_user_name);
            TextView tv_user_time = container.findViewById(R.id.tv_user_time);

            Glide.with(fragment)
                    .load(user.getJpg(userHeadSize, userHeadSize))
                    .apply(OPTIONS)
                    .into(iv_user_head);

            String name = user.getName();
            // Example: a name of "" shows the phone number, while a name of "Li" shows "Li".
            tv_user_name.setText(TextUtils.isEmpty(name) ? user.getPhone() : name);
            // The phone long-press is only attached when a real name is shown, because otherwise
            // the phone is already the visible text.
            if (!TextUtils.isEmpty(name)) tv_user_name.setOnLongClickListener(v -> showPhoneToast(user, v));

            tv_user_time.setText(DateUtil.formatMinute(combineUser.getUpdated_at()));
        } else {
            container.findViewById(R.id.rl_user).setVisibility(View.GONE);
        }
    }

    /**
     * For recycled list rows: the views are never hidden, and every field is written on each bind,
     * so a reused row does not keep the previous user's avatar or name.
     */
    public static void showUser(Fragment fragment, BaseViewHolder helper, ICombineUser combineUser) {
        UserInfo user = combineUser.getUser();

        ImageView iv_user_head = helper.getView(R.id.iv_user_head);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_user_time = helper.getView(R.id.tv_user_time);

        // Starts empty, so a row without a user clears any name left from an earlier bind.
        String text = "";

        RequestManager requestManager = Glide.with(fragment);

        if (user != null) {
            requestManager.load(user.getJpg(userHeadSize, userHeadSize)).apply(OPTIONS).into(iv_user_head);
            String name = user.getName();
            text = TextUtils.isEmpty(name) ? user.getPhone() : name;
        } else {
            // Loading the placeholder through Glide into the same ImageView replaces any pending
            // avatar request left from the row's earlier use.
            requestManager.load(R.drawable.user_header_gray).apply(OPTIONS).into(iv_user_head);
        }

        tv_user_name.setText(text);

        // The time is filled even when the user is null.
        tv_user_time.setText(DateUtil.formatMinute(combineUser.getUpdated_at()));
    }
}
