// Small working replacement for Fragmentation (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Activity hosting a Fragmentation stack in its support FragmentManager. Back goes to the top visible
 * fragment's onBackPressedSupport (deepest child first); if nobody consumes it, onBackPressedSupport
 * pops when more than one back-stack entry exists, otherwise finishes the activity.
 */
public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator mAnimator;
    private int mContainerId;

    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        mContainerId = containerId;
        TransactionDelegate.loadRoot(getSupportFragmentManager(), containerId, toFragment, addToBackStack);
    }

    /** Starts on top of the current top fragment, in its container. */
    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        Fragment top = (Fragment) getTopFragment();
        int containerId = top != null && top.getId() != 0 ? top.getId() : mContainerId;
        TransactionDelegate.start(getSupportFragmentManager(), containerId, top, toFragment, launchMode, -1);
    }

    public void pop() {
        TransactionDelegate.pop(getSupportFragmentManager());
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        TransactionDelegate.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment, null);
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        if (!TransactionDelegate.dispatchBack(getSupportFragmentManager())) onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) pop();
        else ActivityCompat.finishAfterTransition(this);
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mAnimator == null) mAnimator = onCreateFragmentAnimator();
        return mAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mAnimator = fragmentAnimator;
    }
}
