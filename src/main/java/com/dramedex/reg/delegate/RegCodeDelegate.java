/*
 * Runs the second step of the flow. It asks the server to send a code to the inherited phone
 * value, blocks further requests during a countdown, and checks the four-character entry.
 * reloadRegCode runs on bind and on each button tap, and the Integer it returns starts
 * initButtonTimer, whose ticks drive updateButton. Once four characters are entered, inputComplete
 * calls verifyRegCode, and a successful reply becomes the token handed to RegUserDelegate, which
 * replaces this screen.
 */
package com.dramedex.reg.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;

import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.reg.R;
import com.dramedex.reg.RegApi;
import com.dramedex.reg.model.RegArgs;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.views.vc.VerificationCodeView;
import com.dramedex.zw.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RegCodeDelegate extends RegBaseDelegate implements VerificationCodeView.InputCompleteListener {

	public VerificationCodeView codeView;

	/**
	 * Seconds left before another code may be requested. initButtonTimer sets it, each tick
	 * decrements it, and invalidButton shows it in the disabled button's label.
	 */
	public int timer;

	public static RegCodeDelegate newInstance(RegArgs args) {
		Bundle     bundle     = new Bundle();
		RegCodeDelegate delegate = new RegCodeDelegate();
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
	public void invalidButton() {
		super.invalidButton();
		// Appends the remaining count in brackets, such as the request label followed by (59), on
		// every tick while timer is above zero.
		btn_invalid.setText(String.format(Locale.getDefault(), "%s (%d)", getString(R.string.reg_request_verification_code), timer));
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
		super.onBindView(savedInstanceState, view);
		codeView = view.findViewById(R.id.icv);
		til_primary.setVisibility(View.GONE);
		// Starts disabled. The two setText calls below overwrite the counted label, so no number
		// shows before the first reply.
		invalidButton();
		btn_valid.setText(R.string.reg_request_verification_code);
		btn_invalid.setText(R.string.reg_request_verification_code);
		btn_valid.setOnClickListener((v) -> reloadRegCode());
		// A code is requested as soon as the view binds, without waiting for a tap.
		reloadRegCode();
		codeView.setVisibility(View.VISIBLE);
		codeView.setInputCompleteListener(this);
		codeView.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		// The shared input row is made non-focusable and loses its click handler, so entry happens
		// only in the code view.
		ll_et.setFocusable(false);
		ll_et.setFocusableInTouchMode(false);
		ll_et.setOnClickListener(null);
	}

	private void updateButton() {
		// At zero the button is re-enabled and the interval is stopped, so no further ticks
		// arrive.
		if (timer == 0) {
			validButton();
			if ((disposable != null) && !disposable.isDisposed()) disposable.dispose();
		} else {
			invalidButton();
		}
	}

	@SuppressLint("CheckResult")
	private void reloadRegCode() {
		RetrofitManager.getApi(RegApi.class)
		               .regCode(phone)
		               .compose(RxUtil.CheckWithParse())
		               .compose(RxUtil.loading(this))
		               .subscribe(this::initButtonTimer, ExceptionUtil::toast);
	}

	@Override
	public void inputComplete() {
		// Verification runs only for a full four-character entry; any other length is ignored.
		if (codeView.getInputContent().length() == 4) {
			verifyRegCode();
		}
	}

	@Override
	public void deleteContent() {

	}

	@SuppressLint("CheckResult")
	private void verifyRegCode() {
		String content = codeView.getInputContent();
		RetrofitManager.getApi(RegApi.class)
		               .verifyCode(phone, content)
		               .compose(RxUtil.CheckWithParse())
		               .compose(RxUtil.loading(this))
		               .doFinally(() -> codeView.clearInputContent())
		               .subscribe(this::toTargetDelegate, ExceptionUtil::toast);
	}

	@Override
	public void toTargetDelegate(Object result) {
		// The reply is cast to String and passed on as the token, while func and phone carry over
		// unchanged.
		startWithPop(RegUserDelegate.newInstance(new RegArgs(func, phone, (String) result)));
	}

	/**
	 * Handle of the running countdown, replaced each time a new code is requested.
	 */
	public Disposable disposable;

	// Counts down once per second from the given value, refreshing the button each tick
	@SuppressLint("CheckResult")
	private void initButtonTimer(Integer total) {
		// Stopping an earlier countdown keeps two intervals from decrementing timer at the same
		// time.
		if ((disposable != null) && !disposable.isDisposed()) disposable.dispose();
		disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
		                       .doOnSubscribe((d) -> {
			                       // timer is set on subscribe, before the first tick fires at
			                       // delay zero, and the handle is also registered through
			                       // addDispose.
			                       timer = total;
			                       addDispose(d);
		                       })
		                       .filter((aLong) -> timer > 0)
		                       .doOnNext((aLong) -> timer--)
		                       .compose(RxUtil.defaultSchedulers())
		                       .subscribe((aLong) -> updateButton(), Throwable::printStackTrace);
	}
}
