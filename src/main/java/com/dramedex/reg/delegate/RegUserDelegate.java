/*
 * Runs the final step of the flow. It takes two password entries, checks that they match, and
 * submits the function, phone, password and token through regFunc. The token comes from the
 * arguments in onCreate, before the view is bound. On success it shows the function title with a
 * success suffix and pops itself.
 */
package com.dramedex.reg.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;

import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.reg.R;
import com.dramedex.reg.RegApi;
import com.dramedex.reg.model.RegArgs;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;

import java.util.Objects;

public class RegUserDelegate extends RegBaseDelegate {

	/**
	 * Token obtained in the code step and sent along with the password.
	 */
	public String token;

	public static RegUserDelegate newInstance(RegArgs args) {
		Bundle  bundle   = new Bundle();
		RegUserDelegate delegate = new RegUserDelegate();
		BundleUtil.saveParcelable(bundle, ArgsType.PHONE, args);
		delegate.setArguments(bundle);
		return delegate;
	}

	@Override
	public boolean onBackPressedSupport() {
		showQuitAlert();
		return true;
	}

	@Override
	public void onToolbarBackClick() {
		showQuitAlert();
	}

	@Override
	public void toTargetDelegate(Object result) {
		// Spaces are removed from the title before the suffix is added, so a title that contains
		// spaces reads without gaps.
		ToastUtil.show(func.getTitle().replace(" ", "") + getString(R.string.reg_opration_success_suffix));
		pop();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the RegArgs under the same key that newInstance wrote it to.
		token = ((RegArgs) BundleUtil.getParcelable(getArguments(), ArgsType.PHONE)).getToken();
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
		super.onBindView(savedInstanceState, view);
		til_primary.setHint(getString(R.string.reg_input_pwd));
		et_primary.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		til_secondary.setHint(getString(R.string.reg_input_pwd2));
		til_secondary.setVisibility(View.VISIBLE);
		et_secondary.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Submit is enabled from the start; the only check happens on tap.
		validButton();
		btn_valid.setText(R.string.ui_submit_blank_between);
		btn_valid.setOnClickListener((v) -> regUser());
		// Tapping the row outside the fields moves focus to it and hides the keyboard.
		ll_et.setOnClickListener((v) -> {
			v.requestFocus();
			hideSoftInput();
		});
	}

	@SuppressLint("CheckResult")
	private void regUser() {
		String password = et_primary.getText().toString();
		// If the two entries differ, a toast is shown and no request is sent.
		if (!Objects.equals(password, et_secondary.getText().toString())) {
			ToastUtil.show(R.string.reg_pwd_different);
			return;
		}
		// CheckWithoutParse is used and the reply value is ignored; success calls toTargetDelegate
		// with null.
		RetrofitManager.getApi(RegApi.class)
		               .regFunc(func, phone, password, token)
		               .compose(RxUtil.CheckWithoutParse())
		               .compose(RxUtil.loading(this))
		               .subscribe((s) -> toTargetDelegate(null), ExceptionUtil::toast);
	}
}
