// Small working replacement for Fragmentation (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Does the work behind an ISupportFragment. The owning fragment forwards its lifecycle here; the
 * delegate turns it into onLazyInitView / onSupportVisible / onSupportInvisible / onEnterAnimationEnd
 * and runs the navigation calls on the fragment's own FragmentManager (start/pop) or its child
 * FragmentManager (loadRootFragment/loadMultipleRootFragment/showHideFragment).
 * The on* callback methods here are the default (empty) implementations.
 */
public class SupportFragmentDelegate {
    private static final Map<Fragment, WeakReference<SupportFragmentDelegate>> DELEGATES = new WeakHashMap<>();
    /** Set while startWithPop pops, so the fragment below does not flash visible. */
    static boolean sHoldVisible;

    private final ISupportFragment mSupport;
    private final Fragment mFragment;
    private FragmentActivity mActivity;
    private FragmentAnimator mAnimator;
    private Bundle mSavedState;
    Bundle mNewBundle;
    private boolean mResumed;
    private boolean mVisible;
    private boolean mLazyInitDone;
    private boolean mEnterEndPosted;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) throw new RuntimeException("Must extend android.support.v4.app.Fragment");
        mSupport = support;
        mFragment = (Fragment) support;
        DELEGATES.put(mFragment, new WeakReference<>(this));
    }

    static SupportFragmentDelegate of(Fragment f) {
        WeakReference<SupportFragmentDelegate> ref = f == null ? null : DELEGATES.get(f);
        return ref == null ? null : ref.get();
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * The returned ExtraTransaction can only start a fragment, unlike the Fragmentation library's,
     * which also sets tags, custom animations and shared elements before starting.
     */
    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    // ---- lifecycle, forwarded by the fragment ----

    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity) mActivity = (FragmentActivity) activity;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        mSavedState = savedInstanceState;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) mSavedState = savedInstanceState;
        if (!mEnterEndPosted) {
            // Animations are plain values and never play: the enter "ends" right after the transaction.
            mEnterEndPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mFragment.isAdded()) mSupport.onEnterAnimationEnd(mSavedState);
                }
            });
        }
    }

    public void onResume() {
        mResumed = true;
        updateVisibility();
    }

    public void onPause() {
        mResumed = false;
        updateVisibility();
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisibility();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        updateVisibility();
    }

    /**
     * Saves nothing, unlike the Fragmentation library, which writes the fragment's hidden state
     * and animator into outState so they come back after the fragment is recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
        mResumed = false;
        updateVisibility();
    }

    public void onDestroy() {
    }

    /**
     * Always null, so no transition animation ever plays, unlike the Fragmentation library, which
     * returns the enter or exit animation from the fragment's FragmentAnimator.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    // ---- visibility ----

    private boolean computeVisible() {
        if (!mResumed || !mFragment.isAdded() || mFragment.isHidden() || !mFragment.getUserVisibleHint()) return false;
        for (Fragment p = mFragment.getParentFragment(); p != null; p = p.getParentFragment()) {
            SupportFragmentDelegate d = of(p);
            if (d != null) return d.mVisible;
            if (p.isHidden() || !p.getUserVisibleHint() || !p.isResumed()) return false;
        }
        return true;
    }

    void updateVisibility() {
        boolean visible = computeVisible();
        if (visible == mVisible || (visible && sHoldVisible)) return;
        mVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                mSupport.onLazyInitView(mSavedState);
            }
            mSupport.onSupportVisible();
        } else {
            mSupport.onSupportInvisible();
        }
        if (mFragment.isAdded()) {
            for (Fragment child : mFragment.getChildFragmentManager().getFragments()) {
                SupportFragmentDelegate d = of(child);
                if (d != null) d.updateVisibility();
            }
        }
    }

    public boolean isSupportVisible() {
        return mVisible;
    }

    // ---- default callbacks (overridden in the fragment) ----

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle args) {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    /** Bundle handed to an existing instance's onNewBundle when this fragment is started SINGLETOP/SINGLETASK. */
    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    /** Stored in this fragment's arguments; delivered to the starter's onFragmentResult when this fragment is popped. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = mFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            mFragment.setArguments(args);
        }
        args.putInt(TransactionDelegate.RESULT_CODE, resultCode);
        args.putBundle(TransactionDelegate.RESULT_DATA, bundle);
    }

    // ---- animators (plain values) ----

    public FragmentAnimator onCreateFragmentAnimator() {
        if (mActivity instanceof SupportActivity) return ((SupportActivity) mActivity).getFragmentAnimator().copy();
        return new DefaultVerticalAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mAnimator == null) mAnimator = mSupport.onCreateFragmentAnimator();
        return mAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mAnimator = fragmentAnimator;
    }

    // ---- main-thread queue ----

    public void post(Runnable runnable) {
        TransactionDelegate.post(runnable, 0);
    }

    @Deprecated
    public void enqueueAction(Runnable runnable) {
        post(runnable);
    }

    // ---- soft input ----

    public void hideSoftInput() {
        Context ctx = mActivity != null ? mActivity : mFragment.getContext();
        if (ctx == null) return;
        View view = mFragment.getView();
        if (view == null && mActivity != null) view = mActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(final View view) {
        if (view == null) return;
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        view.requestFocus();
        TransactionDelegate.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    // ---- navigation ----

    /** Loads a root into {@code containerId} of this fragment's child FragmentManager (on the back stack). */
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    /**
     * allowAnimation is ignored here, unlike the Fragmentation library, which uses it to choose
     * whether the root plays its enter animation.
     */
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        TransactionDelegate.loadRoot(mFragment.getChildFragmentManager(), containerId, toFragment, addToBackStack);
    }

    /** Adds all fragments into the child container, shows the one at showPosition and hides the rest (no back stack). */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        TransactionDelegate.loadMultipleRoot(mFragment.getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows {@code showFragment} and hides its siblings in the same container (no back stack). */
    public void showHideFragment(ISupportFragment showFragment) {
        FragmentManager fm = ((Fragment) showFragment).getFragmentManager();
        TransactionDelegate.showHide(fm != null ? fm : mFragment.getChildFragmentManager(), showFragment);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) TransactionDelegate.start(fm, mFragment.getId(), mFragment, toFragment, launchMode, -1);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) TransactionDelegate.start(fm, mFragment.getId(), mFragment, toFragment, ISupportFragment.STANDARD, requestCode);
    }

    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) TransactionDelegate.startWithPop(fm, mFragment, toFragment);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) TransactionDelegate.replace(fm, mFragment.getId(), toFragment, addToBackStack);
    }

    /** Pops the top entry of the stack this fragment lives in. */
    public void pop() {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) TransactionDelegate.pop(fm);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) TransactionDelegate.popTo(fm, targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }
}
