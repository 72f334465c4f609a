/*
 * Base fragment that hands every support-fragment lifecycle and navigation call to a Fragmentation
 * SupportFragmentDelegate, builds its view from whatever setLayout returns and tracks Rx
 * subscriptions. Subclasses supply setLayout and onBindView; onCreateView turns the first into a
 * view and passes it to the second. Subscriptions go into a lazily created CompositeDisposable and
 * are cleared in onDestroyView together with the loader and soft keyboard, so a rebuilt view
 * starts with an empty set. The host activity captured in onAttach is exposed as a BaseActivity.
 */
package com.dramedex.lib.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.activity.ICompositeDisposable;
import com.dramedex.lib.loader.ZwLoader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseDelegate extends Fragment implements ISupportFragment, ICompositeDisposable {
    /**
     * Built with this fragment at construction; each lifecycle override below calls into it, so a
     * subclass override that skips super also skips the matching delegate call.
     */
    public final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }
    /**
     * Null until the first non-null addDispose; dispose and disposeAll do nothing while it is
     * null.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * Set in onAttach from the delegate's activity; null before attachment.
     */
    public FragmentActivity _mActivity = null;

    @Override
    public void addDispose(Disposable disposable) {
        // Null disposables are ignored rather than creating the container.
        if (disposable == null) return;
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
        this.compositeDisposable.add(disposable);
    }

    @Override
    public void dispose(Disposable disposable) {
        if (this.compositeDisposable != null && disposable != null) {
            // CompositeDisposable.remove also disposes the item, so this cancels the subscription
            // rather than just forgetting it.
            this.compositeDisposable.remove(disposable);
        }
    }

    @Override
    public void disposeAll() {
        if (this.compositeDisposable != null) {
            // clear, not dispose: a view made again (back from the back stack) adds new ones.
            this.compositeDisposable.clear();
        }
    }

    /**
     * 获取当前的 {@link FragmentAnimator}
     *
     * @return FragmentAnimator 对象
     */
    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }
    /**
     * 该Fragment是否可见状态
     *
     * @return true show、false hide
     */
    @Override
    public final boolean isSupportVisible(){
        return mDelegate.isSupportVisible();
    }
    /**
     * Also called from onDestroyView, so the keyboard is hidden whenever the view is torn down.
     */
    public void hideSoftInput() {
        mDelegate.hideSoftInput();
    }
    /**
     * 入栈动画 结束时,回调
     *
     * @param savedInstanceState
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        mDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * 设置自定义的动画 {@link FragmentAnimator}
     *
     * @param fragmentAnimator
     */
    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    /**
     * 在surpportFragment内加载需要的进行创建,取代 onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        mDelegate.onLazyInitView(savedInstanceState);
    }

    /**
     * 创建转场动画
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }
    /**
     * Called when the fragment is visible.
     */
    @Override
    public void onSupportVisible() {
        mDelegate.onSupportVisible();
    }
    /**
     * Called when the fragment is invisible.
     * <p>
     * Is the counterpart to {@link #onSupportVisible()}
     */
    @Override
    public void onSupportInvisible() {
        mDelegate.onSupportInvisible();
    }
    /**
     * 获取设置的全局动画 copy
     *
     * @return
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mDelegate.onCreateFragmentAnimator();
    }
    /**
     * 接收 startForResult 启动的 Fragment 返回的结果
     *
     * @param requestCode
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        mDelegate.onFragmentResult(requestCode, resultCode, data);
    }
    /**
     * 接收新的 Bundle
     *
     * @param data
     */
    @Override
    public void onNewBundle(Bundle data) {
        this.mDelegate.onNewBundle(data);
    }
    @Override
    public void putNewBundle(Bundle data) {
        this.mDelegate.putNewBundle(data);
    }
    @Override
    public void post(Runnable runnable) {
        mDelegate.post(runnable);
    }
    @Deprecated
    @Override
    public void enqueueAction(Runnable runnable) {
        mDelegate.enqueueAction(runnable);
    }

    /**
     * 额外的事务设置
     *
     * @return ExtraTransaction 对象
     */
    @Override
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }
    /**
     * 显示软件盘
     */
    public void showSoftInput(final View view) {
        mDelegate.showSoftInput(view);
    }
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }
    /**
     * The two-argument form leaves back stack and animation to the delegate's defaults; this one
     * lets the caller choose both.
     */
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        mDelegate.loadRootFragment(containerId, toFragment, addToBackStack, allowAnimation);
    }
    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        mDelegate.replaceFragment(toFragment, addToBackStack);
    }
    public void startForResult(@NonNull ISupportFragment toFragment, int requestCode) {
        // The result comes back later through onFragmentResult with the same requestCode.
        mDelegate.startForResult(toFragment, requestCode);
    }
    public void startWithPop(ISupportFragment toFragment) {
        mDelegate.startWithPop(toFragment);
    }
    public void pop() { mDelegate.pop(); }
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }
    public <T extends ISupportFragment> T findChildFragment(Class<T> clazz){
        // Looks in this fragment's child fragment manager, not the activity's, for a fragment of
        // the given class.
        return SupportHelper.findFragment(getChildFragmentManager(), clazz);
    }
    public void start(ISupportFragment toFragment, int launchMode) {
        mDelegate.start(toFragment, launchMode);
    }
    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        // Stores the result the delegate delivers to the fragment that called startForResult.
        mDelegate.setFragmentResult(resultCode, bundle);
    }
    @Override
    public boolean onBackPressedSupport() {
        return mDelegate.onBackPressedSupport();
    }

    /////////////////////////////////////////////////////////////////////////
    //                          support end                                //
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // An int layout id is autoboxed to Integer and inflated without attaching to container,
        // since the framework adds the returned view itself; a ready View is used as is; anything
        // else, including null, throws ClassCastException. For example, returning a layout
        // resource id takes the first branch.
        final Object layout = setLayout();
        View view;
        if ((layout instanceof Integer))
            view = inflater.inflate((int) layout, container, false);
        else if (layout instanceof View)
            view = (View) layout;
        else throw new ClassCastException("type of setLayout() must be int or View!");

        // bind view
        onBindView(savedInstanceState, view);
        return view;
    }

    /**
     *  抽象 绑定视图
     * @param savedInstanceState
     * @param view 子类需绑定的View
     */
    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view);

    /**
     *  获取view
     *  view 或 int (布局id)
     * @return
     */
    public abstract Object setLayout();
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }
    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions, the loader and the soft keyboard are released after super and before the
        // delegate's own teardown, which runs last.
        disposeAll();
        ZwLoader.stopLoading();
        this.hideSoftInput();
        mDelegate.onDestroyView();
    }
    @Override
    public void onDestroy() {
        // The delegate is told before super runs, the reverse of every other lifecycle forward in
        // this class.
        mDelegate.onDestroy();
        super.onDestroy();
    }

    /**
     * 请不要重写一下方法,请使用 {@link BaseDelegate#onSupportVisible} and {@link BaseDelegate#onLazyInitView(Bundle savedInstanceState)}
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDelegate.onAttach(activity);
        // Read back from the delegate after its onAttach, so _mActivity is whatever activity the
        // delegate recorded.
        _mActivity = mDelegate.getActivity();
    }

    public final BaseActivity getProxyActivity(){
        // Casts the host to BaseActivity: returns null before onAttach and throws
        // ClassCastException if the host is another kind of FragmentActivity.
        return (BaseActivity) _mActivity;
    }
}
