/*
 * Drives the login screen. onBindView wires the inputs, the two consent checkboxes with their
 * lazily built web dialogs, and the visitor, register and reset actions, then calls
 * checkLoginInfo. For a cached user that method fills in the phone and a masked password and
 * re-checks the account with the server, routing to the main screen and broadcasting any changed
 * profile. The login button needs both boxes ticked and valid input, then either repeats that
 * check or sends a real login and caches the returned user. btn_login's clickable state is shared
 * by both paths and onNewBundle.
 */
package com.dramedex.reg.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.AlertUtil;
import com.dramedex.lib.utils.PhoneUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.reg.R;
import com.dramedex.reg.RegApi;
import com.dramedex.reg.model.RegFuncEnum;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.result.ResultEnum;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

public class LoginDelegate extends ZwDelegate {

    /**
     * Placeholder shown in the password box for a cached user; doLoginRequest compares the field
     * against it to tell an untouched field from a typed password.
     */
    public static final String hidePwd = "********";
    public EditText et_phone;
    public EditText et_pwd;
    public Button btn_login, btn_register;
    public TextView tv_reset_pwd;
    public CheckBox cb1, cb2;
    public AlertDialog dialog1;
    public AlertDialog dialog2;

    /**
     * Does nothing unless a user is cached. An error re-enables the login button. A reply with no
     * user data, or no cached user, broadcasts a null user instead of routing.
     */
    @SuppressLint("CheckResult")
    private void checkLoginInfo() {
        if (UserUtil.hasCache()) {
            et_phone.setText(UserUtil.query().getPhone());
            et_pwd.setText(hidePwd);
            RetrofitManager.getApi(RegApi.class)
                    .checkUserInfo()
                    .compose(RxUtil.CheckWithoutParse(false, true))
                    .compose(RxUtil.loading(this))
                    .doOnError(e -> btn_login.setClickable(true))
                    .doOnNext(rst -> {
                        // Posting to the view queues the text change on the UI thread, whatever
                        // thread runs doOnNext.
                        if (rst.getStatus() == ResultEnum.USER_AUTHC_FAIL.getCode().intValue()) {
                            // 用户认证失败
                            et_pwd.post(() -> et_pwd.setText(null));
                        }
                    })
                    .subscribe(rst -> {
                        UserInfo info = rst.getData();
                        UserInfo user = UserUtil.query();
                        if (user == null || info == null) {
                            RxBus.getInstance().post(new UserUpdateEvent<>(null));
                        } else {
                            RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_main, "check"));
                            // Only phone, name, work and jpg are copied onto the cached object,
                            // and the update event is posted only when voEquals reports a
                            // difference.
                            if (!info.voEquals(user)) {
                                user.setPhone(info.getPhone());
                                user.setName(info.getName());
                                user.setWork(info.getWork());
                                user.setJpg(info.getJpg());
                                RxBus.getInstance().post(new UserUpdateEvent<>(user));
                            }
                        }
                    }, ExceptionUtil::toast);
        }
    }

    @SuppressLint("CheckResult")
    private void doLoginRequest() {
        hideSoftInput();
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();
        // The || short-circuits, so only the first failure shows a toast: with an empty phone the
        // user sees reg_phone_not_empty and the password is never checked.
        if (!validatePhone(phone) || !validatePassword(pwd)) return;
        // Blocks double submits. Only an error of the login or the cached re-check, or onNewBundle,
        // re-enables the button, so it stays unclickable after success.
        btn_login.setClickable(false);
        boolean hasCache = UserUtil.hasCache();
        // With cached phone 13800000000 and the field still showing the mask, the server check is
        // repeated rather than sending the mask as a password; any edit to either field takes the
        // real login path.
        if (hasCache && UserUtil.query().getPhone().equals(phone)
                && hidePwd.equals(pwd)) {
            checkLoginInfo();
        } else {
            // The timestamp is in whole seconds: 12,345,678 ms divides to 12,345.
            RetrofitManager.getApi(RegApi.class)
                    .login(phone, pwd, System.currentTimeMillis() / 1000)
                    .compose(RxUtil.CheckWithParse())
                    .compose(RxUtil.loading(this))
                    .doOnError(e -> btn_login.setClickable(true))
                    .subscribe((UserInfo info) -> {
                        ToastUtil.show(R.string.reg_login_success);
                        // Saving makes hasCache true, so the next bind of this screen takes the
                        // cached check path.
                        UserUtil.save(info);
                        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_main, "login"));
                    }, ExceptionUtil::toast);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        et_phone = view.findViewById(R.id.et_phone);
        et_pwd = view.findViewById(R.id.et_pwd);
        btn_login = view.findViewById(R.id.btn_login);
        btn_register = view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(v -> start(
                RegPhoneDelegate.newInstance(RegFuncEnum.register)));
        tv_reset_pwd = view.findViewById(R.id.tv_reset_pwd);

        cb1 = view.findViewById(R.id.checkBox1);
        cb2 = view.findViewById(R.id.checkBox2);
        // The dialog is built on the first tap and reused afterwards; the listener handed to
        // webAlert is what ticks cb1, so the box can also be ticked by hand.
        view.findViewById(R.id.tv_cb1).setOnClickListener(v -> {
            if (dialog1 != null) {
                dialog1.show();
            } else {
                String url = "http://portal.example/common/privacy.html";
                dialog1 = AlertUtil.webAlert(getActivity(), url, (dialog, which) -> cb1.setChecked(true), null);
            }
        });
        view.findViewById(R.id.tv_cb2).setOnClickListener(v -> {
            if (dialog2 != null) {
                dialog2.show();
            } else {
                String url = "http://portal.example/common/agreement.html";
                dialog2 = AlertUtil.webAlert(getActivity(), url, (dialog, which) -> cb2.setChecked(true), null);
            }
        });

        Button btn_visitor = view.findViewById(R.id.btn_visitor);
        btn_visitor.setOnClickListener(v -> RxBus.getInstance()
                .post(new ZwRouteEvent<>(FuncEnum.visitor)));

        initToolbar(view);

        view.findViewById(R.id.ll_edittext).setOnClickListener(v -> {
            v.requestFocus();
            hideSoftInput();
        });

        // Consent is checked before any input validation, so nothing is validated or sent while
        // either box is unticked.
        btn_login.setOnClickListener(v -> {
            if (!checkProtocol()) {
                ToastUtil.show("请勾选用户协议及隐私协议");
                return;
            }
            doLoginRequest();
        });

        tv_reset_pwd.setOnClickListener(v -> {
            start(RegPhoneDelegate.newInstance(RegFuncEnum.retrieve));
        });

        // Runs on every bind, so a cached user is checked as soon as the view is built.
        checkLoginInfo();
    }

    private boolean checkProtocol() {
        return cb1.isChecked() && cb2.isChecked();
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        et_pwd.setText(null);
        btn_login.setClickable(true);
        View focusView = getProxyActivity().getCurrentFocus();
        if (focusView != null) {
            focusView.clearFocus();
        }
    }

    /**
     * The register menu item and back title are configured, but the toolbar is then hidden, so
     * none of it shows unless visibility is changed.
     */
    private void initToolbar(@NonNull View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView regView = toolbar.findViewById(R.id.itv_menu);
        regView.setText(R.string.reg_register_small);
        regView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int dp = ScrUtil.dp2px(16);
        regView.setPadding(dp, 0, dp, 0);
        regView.setLetterSpacing(0.1f);
        regView.setOnClickListener(v -> {
            start(RegPhoneDelegate.newInstance(RegFuncEnum.register));
        });
        ToolBarUtil.initTitle(toolbar, getString(R.string.reg_login),
                R.drawable.ic_arrow_back, v -> {
                    pop();
                });
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Back closes the whole host activity instead of popping this screen.
     */
    @Override
    public boolean onBackPressedSupport() {
        getProxyActivity().finish();
        return true;
    }

    /**
     * Empty input toasts reg_phone_not_empty; non-empty input that PhoneUtil.isMobile rejects
     * toasts reg_invalid_phone.
     */
    private boolean validatePhone(String phoneInput) {
        int resId = R.string.reg_phone_not_empty;
        if (!TextUtils.isEmpty(phoneInput)) {
            if (PhoneUtil.isMobile(phoneInput)) {
                return true;
            }
            resId = R.string.reg_invalid_phone;
        }
        ToastUtil.show(resId);
        return false;
    }

    /**
     * Only emptiness is checked; resId staying 0 means the password passed.
     */
    private boolean validatePassword(String passwordInput) {
        int resId = 0;
        if (TextUtils.isEmpty(passwordInput)) {
            resId = R.string.reg_pwd_not_empty;
        }
        if (resId != 0) {
            ToastUtil.show(resId);
        }
        return resId == 0;
    }

    @Override
    public Object setLayout() {
        return R.layout.reg_login;
    }
}
