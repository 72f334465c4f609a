/*
 * Collects a leave reason for one sign entry and submits it. onClick checks the reason and posts
 * postSignOrLeave with isLeave true. A positive result sets the entry's leave to 2, returns it as
 * the fragment result under ArgsType.MODIFY and posts a SignLeaveEvent. The screen's own RxBus
 * subscription receives that event and pops the screen one second later.
 */
package com.dramedex.jnzx.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.jnzx.model.SignState;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.UserUtil;

import java.util.concurrent.TimeUnit;

public class ZxSignLeaveDelegate extends ZwDelegate implements View.OnClickListener {

    public EditText et_reason;
    public boolean loading;
    public SignState state;

    /**
     * Accepts only text of at least 4 characters. An empty reason gets the first toast. "abc" gets
     * the length toast. The input is trimmed in onClick first, so "  ab  " is checked as "ab" and
     * fails.
     */
    private boolean checkReason(final String reason) {
        String message;
        if (TextUtils.isEmpty(reason)) {
            message = "请填写请假事由!";
        } else if (reason.length() < 4) {
            message = "请假事由不能少于4个字";
        } else {
            return true;
        }
        ToastUtil.show(message);
        return false;
    }

    public static ZxSignLeaveDelegate newInstance(final SignState signState) {
        Bundle arguments = new Bundle();
        BundleUtil.saveParcelable(arguments, ArgsType.DETAIL, signState);
        ZxSignLeaveDelegate fragment = new ZxSignLeaveDelegate();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The entry passed to newInstance. Its name is shown here, and its id is sent with the
        // request.
        this.state = BundleUtil.getParcelable(getArguments(), ArgsType.DETAIL);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, "请 假", R.drawable.ic_arrow_back, v -> pop());

        ViewStubUtil.inflate(rootView, R.layout.zxwy_sign_leave_detail);

        et_reason = rootView.findViewById(R.id.et_reason);
        TextView tv_member = rootView.findViewById(R.id.tv_member);
        TextView tv_sign_title = rootView.findViewById(R.id.tv_sign_title);
        Button btn = rootView.findViewById(R.id.btn);

        tv_member.setText(UserUtil.query().getName());
        tv_sign_title.setText(state.getName());

        btn.setOnClickListener(this);

        // The subscription is registered with addDispose. Because of delay, pop() runs one second
        // after setResultSuccess posts the event, not at once.
        RxBus.getInstance()
                .toObservable(SignLeaveEvent.class)
                .doOnSubscribe(this::addDispose)
                .delay(1, TimeUnit.SECONDS)
                .subscribe(signLeaveEvent -> {
                    pop();
                });
    }

    /**
     * The private constructor means only this class creates the event, in setResultSuccess.
     */
    public static final class SignLeaveEvent {
        private SignLeaveEvent() {
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        String reason = et_reason.getText().toString().trim();
        // Validation runs before the loading check, and loading is set before the request and
        // cleared in doFinally, so repeated taps during a submit do nothing.
        if (!checkReason(reason)) return;
        if (loading) return;
        loading = true;
        RetrofitManager.getApi(ZxApi.class)
                .postSignOrLeave(state.getId(), true, reason)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.loading(this))
                .doFinally(() -> loading = false)
                .subscribe(integer -> {
                    // Only a positive count is treated as success. Zero or less closes nothing and
                    // returns no result.
                    if (integer > 0) {
                        ToastUtil.show("提交成功");
                        setResultSuccess();
                    }
                }, ExceptionUtil::toast);
    }

    private void setResultSuccess() {
        // ZxSignDelegate copies this leave value onto the matching row. Since rows react to taps
        // only when leave is 1, the value 2 stops further taps on that row.
        this.state.setLeave(2);
        Bundle bundle = new Bundle();
        BundleUtil.saveParcelable(bundle, ArgsType.MODIFY, this.state);
        setFragmentResult(RESULT_OK, bundle);
        RxBus.getInstance().post(new SignLeaveEvent());
    }
}
