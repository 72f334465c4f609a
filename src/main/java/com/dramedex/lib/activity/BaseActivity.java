/*
 * Abstract base activity that builds a CoordinatorLayout container at creation and loads the
 * subclass's root delegate into it as the root fragment. It holds a lazily created
 * CompositeDisposable, so RxJava subscriptions can be registered and then disposed in onDestroy.
 * Fragment transitions default to horizontal animation.
 */
package com.dramedex.lib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;

import com.dramedex.lib.R;
import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.lib.utils.ActivityUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 标准的Activity封装，{@link #onCreate(Bundle)}会初始化顶层容器，{@link #onDestroy()}会
 * 释放RxJava的对象，帮助清理内存与处理内存泄漏
 */
public abstract class BaseActivity extends SupportActivity implements ICompositeDisposable {
    /**
     * Built per instance from the runtime class, e.g. "zw-MainActivity" for a subclass named
     * MainActivity.
     */
    public final String TAG = new StringBuilder("zw-").append(getClass().getSimpleName()).toString();
    public CompositeDisposable compositeDisposable;

    /**
     * 创建顶层容器
     */
    private void initContainer() {
        ViewGroup container = new CoordinatorLayout(this);
        // The root fragment is loaded into this id, so it must be set before loadRootFragment.
        container.setId(R.id.zw_delegate_container);
        setContentView(container);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();

        BaseDelegate rootDelegate = setRootDelegate();

        // After recreation the fragment manager may already hold the restored root fragment; this
        // check prevents adding a second copy. setRootDelegate is still called each time.
        if (findFragment(rootDelegate.getClass()) == null)
            loadRootFragment(R.id.zw_delegate_container, rootDelegate, true, true);
    }

    @Override
    public void addDispose(Disposable disposable) {
        if (disposable == null) return;
        // Created on first use, so activities that never subscribe allocate nothing.
        if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    @Override
    public void dispose(Disposable disposable) {
        if (compositeDisposable != null && disposable != null) compositeDisposable.remove(disposable);
    }

    @Override
    public void disposeAll() {
        // Once disposed, the composite stays non-null, so a later addDispose disposes the added
        // item right away instead of tracking it.
        if (compositeDisposable != null) compositeDisposable.dispose();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContainer();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so subscriptions stay live until the fragments are torn
        // down.
        disposeAll();

        ActivityUtil.fixInputMethodManagerLeak(this);
        System.gc();
        System.runFinalization();
    }

    /**
     * 设置rootFragment
     */
    public abstract BaseDelegate setRootDelegate();
}
