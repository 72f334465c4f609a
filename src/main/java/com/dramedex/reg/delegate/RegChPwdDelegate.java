/*
 * Change-password screen built on the shared registration form. onBindView inserts an extra field
 * for the current password above the new and repeat fields, masks all three and shows the submit
 * button. Submitting checks the inputs locally, sends the current and new passwords through chpwd,
 * and on success calls toTargetDelegate; any error is shown as a toast.
 */
package com.dramedex.reg.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.reg.R;
import com.dramedex.reg.RegApi;
import com.dramedex.reg.model.RegArgs;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;

public class RegChPwdDelegate extends RegBaseDelegate {

    public EditText et_origin;

    /**
     * The arguments are stored under the key RegBaseDelegate.onCreate reads, which supplies func
     * for the toolbar title.
     */
    public static RegChPwdDelegate newInstance(RegArgs regArgs) {
        Bundle bundle = new Bundle();
        BundleUtil.saveParcelable(bundle, ArgsType.PHONE, regArgs);
        RegChPwdDelegate delegate = new RegChPwdDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        super.onBindView(savedInstanceState, view);

        // Inflated with no parent and inserted at index 0 of ll_et, so the current-password field
        // sits above the new and repeat fields.
        TextInputLayout til_origin = (TextInputLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.reg_input_1, null);
        ll_et.addView(til_origin, 0);
        til_origin.setHint(getString(R.string.reg_pwd_origin));

        et_origin = til_origin.findViewById(R.id.et_extra);
        til_primary.setHint(getString(R.string.reg_pwd_new));
        til_secondary.setHint(getString(R.string.reg_pwd_repeat));
        til_secondary.setVisibility(View.VISIBLE);
        // TYPE_TEXT_VARIATION_PASSWORD masks the typed characters in all three fields.
        et_origin.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_primary.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_secondary.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btn_valid.setText(getString(R.string.ui_submit_blank_between));
        // The base layout keeps two buttons in one slot; this shows the submit one.
        validButton();

        btn_valid.setOnClickListener(v -> doChangePwd());
    }

    @SuppressLint("CheckResult")
    private void doChangePwd() {
        String newPwd = et_primary.getText().toString();
        String secondPwd = et_secondary.getText().toString();
        String originPwd = et_origin.getText().toString();
        // Checks run in order and stop at the first failure: current "a", new "b", repeat "c"
        // toasts reg_pwd_different. An empty repeat with a non-empty new password also counts as a
        // mismatch.
        if (!checkValid(originPwd, newPwd, secondPwd)) return;
        // Only the current and new passwords are sent; the repeat is checked locally and never
        // leaves the device.
        RetrofitManager.getApi(RegApi.class)
                .chpwd(originPwd, newPwd)
                .compose(RxUtil.CheckWithoutParse())
                .compose(RxUtil.loading(this))
                .subscribe(ret -> {
                    toTargetDelegate(ret);
                }, ExceptionUtil::toast);
    }

    private boolean checkValid(String originPwd, String newPwd, String secondPwd) {
        int resId = 0;
        if (TextUtils.isEmpty(originPwd)) {
            resId = R.string.reg_pwd_origin_not_empty;
        } else if (TextUtils.isEmpty(newPwd)) {
            resId = R.string.reg_pwd_not_empty;
        } else if (!TextUtils.equals(newPwd, secondPwd)) {
            resId = R.string.reg_pwd_different;
        }
        if (resId != 0) {
            ToastUtil.show(resId);
            return false;
        }
        return true;
    }

    @Override
    public void toTargetDelegate(Object data) {
        // After a change the cached user is broadcast as null. UserRouter then returns to the login
        // screen, so the user signs in with the new password.
        RxBus.getInstance().post(new UserUpdateEvent<>(null));
    }
}
