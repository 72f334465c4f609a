/*
 * Profile screen where the user views and edits six text fields. On bind it reads the toolbar
 * title from the arguments, looks up the views and starts loading the current detail; the submit
 * button sends the edited fields back with a PUT. Both requests share the loading flag, so a
 * second one is refused while one runs, and both end by writing the returned UserDetail into the
 * fields.
 */
package com.dramedex.user.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ClearEditText;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.user.R;
import com.dramedex.user.UserApi;
import com.dramedex.user.model.UserDetail;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;

public class UserDetailDelegate extends ZwDelegate {

    /**
     * Toast text shown when a request is refused because another is still running.
     */
    private static final String TIPS = "正在加载,请稍候!";

    /**
     * True from the moment a request subscribes until doFinally runs on success, error or
     * disposal; checkLoading reads it.
     */
    public boolean loading;

    public ClearEditText et_name;
    public ClearEditText et_sex;
    public ClearEditText et_age;
    public ClearEditText et_address;
    public ClearEditText et_work;
    public ClearEditText et_mail;

    public Button btn;
    public View ll_ets;
    public TextInputLayout til_name;
    public TextInputLayout til_sex;
    public TextInputLayout til_age;
    public TextInputLayout til_address;
    public TextInputLayout til_work;
    public TextInputLayout til_mail;

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        // The title comes from the arguments written by newInstance, so this screen should be
        // created through that factory.
        String title = BundleUtil.getString(getArguments(), ArgsType.TITLE);

        ToolBarUtil.initTitle(rootView.findViewById(R.id.toolbar), title, R.drawable.ic_arrow_back, backView -> pop());

        initViews(rootView);

        loadDetailInfo();
    }

    @Override
    public Object setLayout() {
        return R.layout.user_detail;
    }

    private void initViews(View view) {
        til_name = view.findViewById(R.id.til_name);
        til_name.setHint("昵称");

        til_sex = view.findViewById(R.id.til_sex);
        til_sex.setHint("性别");

        til_age = view.findViewById(R.id.til_age);
        til_age.setHint("年龄");

        til_address = view.findViewById(R.id.til_address);
        til_address.setHint("住址");

        til_work = view.findViewById(R.id.til_work);
        til_work.setHint("工作");

        til_mail = view.findViewById(R.id.til_mail);
        til_mail.setHint("邮箱");

        et_name = view.findViewById(R.id.et_name);
        et_sex = view.findViewById(R.id.et_sex);
        et_age = view.findViewById(R.id.et_age);
        et_address = view.findViewById(R.id.et_address);
        et_work = view.findViewById(R.id.et_work);
        et_mail = view.findViewById(R.id.et_mail);

        // The shared button is relabelled for submit, pushed down by a 16 dp top margin converted
        // to pixels, and sends the form on click.
        btn = view.findViewById(R.id.btn);
        btn.setText(R.string.ui_submit_blank_between);
        ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).setMargins(0, ScrUtil.dp2px(16.0F), 0, 0);
        btn.setOnClickListener(v -> updateUserDetail());

        // Tapping the container around the fields moves focus to it and hides the keyboard.
        ll_ets = view.findViewById(R.id.ll_ets);
        ll_ets.setOnClickListener(this::hideEtFocus);
    }

    /**
     * Returns true and shows TIPS while a request is in flight, so callers return without starting
     * another.
     */
    private boolean checkLoading() {
        if (loading) {
            ToastUtil.show(TIPS);
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("CheckResult")
    private void loadDetailInfo() {

        if (checkLoading()) {
            return;
        }

        // CheckWithParse unwraps the ZwResult, show writes the detail into the form, and any error
        // is toasted.
        RetrofitManager.getApi(UserApi.class)
                .getUserDetail()
                .doOnSubscribe(disposable -> loading = true)
                .doFinally(() -> loading = false)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.loading(this))
                .subscribe(this::show, ExceptionUtil::toast);
    }

    @SuppressLint("CheckResult")
    private void updateUserDetail() {

        if (checkLoading()) {
            return;
        }

        // Fields are sent as typed, possibly empty, in the order name, sex, age, address, work,
        // mail, which must match the UserDetail constructor; on success a toast confirms it and
        // the returned detail refills the form.
        RetrofitManager.getApi(UserApi.class)
                .updateUserDetail(
                        new UserDetail(et_name.getText().toString(),
                        et_sex.getText().toString(),
                        et_age.getText().toString(),
                        et_address.getText().toString(),
                        et_work.getText().toString(),
                        et_mail.getText().toString()))
                .doOnSubscribe(disposable -> loading = true)
                .doFinally(() -> loading = false)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.loading(this))
                .doOnNext(detail -> ToastUtil.show("修改成功!"))
                .subscribe(this::show, ExceptionUtil::toast);

    }

    /**
     * Writes the server's values into the fields, then moves focus to the container and hides the
     * keyboard.
     */
    private void show(UserDetail detail) {
        et_name.setText(detail.getName());
        et_sex.setText(detail.getSex());
        et_age.setText(detail.getAge());
        et_address.setText(detail.getAddress());
        et_work.setText(detail.getWork());
        et_mail.setText(detail.getMail());

        hideEtFocus(ll_ets);
    }

    /**
     * Stores the title in the arguments Bundle that onBindView reads back.
     */
    public static UserDetailDelegate newInstance(String title) {
        Bundle args = new Bundle();
        BundleUtil.saveString(args, ArgsType.TITLE, title);
        UserDetailDelegate fragment = new UserDetailDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    private void hideEtFocus(View view) {
        // Moves focus to the given view, then hides the soft keyboard.
        view.requestFocus();
        hideSoftInput();
    }

}
