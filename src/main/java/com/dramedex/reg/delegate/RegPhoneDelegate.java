/*
 * Runs the first step of the flow by collecting a phone number. It re-checks the text with
 * PhoneUtil.isMobile after each pause in typing and switches between the valid and invalid button.
 * Tapping the valid button moves to RegCodeDelegate with the chosen function and the typed number.
 */
package com.dramedex.reg.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;

import com.dramedex.lib.utils.PhoneUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.reg.R;
import com.dramedex.reg.model.RegArgs;
import com.dramedex.reg.model.RegFuncEnum;
import com.dramedex.zw.RxUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.concurrent.TimeUnit;

public class RegPhoneDelegate extends RegBaseDelegate {

	public static RegPhoneDelegate newInstance(RegFuncEnum func) {
		Bundle bundle = new Bundle();
		// Phone is null at this point; only the function is carried into this first screen.
		BundleUtil.saveParcelable(bundle, ArgsType.PHONE, new RegArgs(func, null));
		RegPhoneDelegate delegate = new RegPhoneDelegate();
		delegate.setArguments(bundle);
		return delegate;
	}

	@SuppressLint("CheckResult")
	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
		super.onBindView(savedInstanceState, view);
		til_primary.setHint(getString(R.string.ui_phone_num));
		et_primary.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_valid.setText(R.string.reg_request_verification_code);
		btn_invalid.setText(R.string.reg_request_verification_code);
		til_primary.setCounterEnabled(true);
		// The counter shows progress toward 11 characters but does not itself stop longer input.
		til_primary.setCounterMaxLength(11);
		// Disabled until the first debounced check accepts the text.
		invalidButton();
		RxTextView.textChanges(et_primary)
		          .doOnSubscribe(this::addDispose)
		          .debounce(200, TimeUnit.MILLISECONDS)
		          .compose(RxUtil.defaultSchedulers())
		          .subscribe((sequence) -> {
			          if (PhoneUtil.isMobile(sequence.toString())) {
				          validButton();
			          } else {
				          invalidButton();
			          }
		          }, Throwable::printStackTrace);
		// The field is read at tap time, not taken from the last debounced value.
		btn_valid.setOnClickListener((v) -> toTargetDelegate(et_primary.getText().toString()));
	}

	@Override
	public void toTargetDelegate(Object result) {
		String phone = (String) result;
		// startWithPop replaces this screen with the code screen, carrying the function and the
		// typed number.
		startWithPop(RegCodeDelegate.newInstance(new RegArgs(func, phone)));
	}
}
