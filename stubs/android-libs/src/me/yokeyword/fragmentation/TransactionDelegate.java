// Small working replacement for Fragmentation (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stack operations over one FragmentManager. Fragments are added (never replaced) into one container
 * and the ones below are hidden; every started fragment is a back-stack entry named by its unique tag.
 * Transactions are committed with commitAllowingStateLoss and executed at once; when the manager is
 * already executing (a call from inside a lifecycle callback) they run on the next main-loop turn.
 */
final class TransactionDelegate {
    static final String REQ_CODE = "fragmentation_arg_request_code";
    static final String REQ_FROM = "fragmentation_arg_request_from";
    static final String RESULT_CODE = "fragmentation_arg_result_code";
    static final String RESULT_DATA = "fragmentation_arg_result_data";

    private static Handler sHandler;

    private TransactionDelegate() {
    }

    static void post(Runnable r, long delay) {
        if (sHandler == null) sHandler = new Handler(Looper.getMainLooper());
        sHandler.postDelayed(r, delay);
    }

    private static String newTag(Object f) {
        return f.getClass().getName() + "#" + UUID.randomUUID();
    }

    /** Commits and tries to execute now; false if execution was deferred. */
    private static boolean commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack) {
        String tag = newTag(to);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) to, tag);
        if (addToBackStack) ft.addToBackStack(tag);
        commit(fm, ft);
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... tos) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            Fragment f = (Fragment) tos[i];
            ft.add(containerId, f, newTag(f));
            if (i != showPosition) ft.hide(f);
        }
        commit(fm, ft);
    }

    static void showHide(FragmentManager fm, ISupportFragment show) {
        Fragment s = (Fragment) show;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : SupportHelper.fragments(fm)) {
            if (f != null && f != s && f.getId() == s.getId() && !f.isHidden()) ft.hide(f);
        }
        commit(fm, ft.show(s));
    }

    static void replace(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack) {
        String tag = newTag(to);
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, (Fragment) to, tag);
        if (addToBackStack) ft.addToBackStack(tag);
        commit(fm, ft);
    }

    /**
     * Starts {@code to} in {@code containerId}. {@code from} is the starter (for results; may be null).
     * requestCode < 0 means no result is wanted.
     */
    static void start(FragmentManager fm, int containerId, Fragment from, ISupportFragment to, int launchMode, int requestCode) {
        final Fragment toF = (Fragment) to;
        if (launchMode == ISupportFragment.SINGLETOP || launchMode == ISupportFragment.SINGLETASK) {
            ISupportFragment top = SupportHelper.getTopFragment(fm);
            Fragment existing = null;
            if (launchMode == ISupportFragment.SINGLETASK) existing = firstByClass(fm, toF.getClass());
            else if (top != null && top.getClass() == toF.getClass()) existing = (Fragment) top;
            if (existing != null) {
                SupportFragmentDelegate d = SupportFragmentDelegate.of(toF);
                final Bundle bundle = d != null && d.mNewBundle != null ? d.mNewBundle : toF.getArguments();
                final ISupportFragment target = (ISupportFragment) existing;
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        target.onNewBundle(bundle);
                    }
                };
                if (existing == top) deliver.run();
                else popTo(fm, existing, false, deliver);
                return;
            }
        }
        if (toF.getArguments() == null) toF.setArguments(new Bundle());
        if (requestCode >= 0 && from != null) {
            toF.getArguments().putInt(REQ_CODE, requestCode);
            toF.getArguments().putString(REQ_FROM, from.getTag());
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : SupportHelper.fragments(fm)) {
            if (f != null && f.isAdded() && !f.isHidden() && f.getId() == containerId) ft.hide(f);
        }
        String tag = newTag(toF);
        commit(fm, ft.add(containerId, toF, tag).addToBackStack(tag));
    }

    /** The bottom-most (first added) fragment of exactly this class: the one SINGLETASK returns to. */
    private static Fragment firstByClass(FragmentManager fm, Class<?> cls) {
        for (Fragment f : SupportHelper.fragments(fm)) {
            if (f != null && f.getClass() == cls && f.isAdded()) return f;
        }
        return null;
    }

    /** Pops {@code from} and starts {@code to} in its container, without a visible flash of the one below. */
    static void startWithPop(FragmentManager fm, Fragment from, ISupportFragment to) {
        int containerId = from.getId();
        String tag = from.getTag();
        SupportFragmentDelegate.sHoldVisible = true;
        try {
            if (tag != null && indexOfEntry(fm, tag) >= 0) {
                popEntries(fm, tag, true, null);
            } else {
                commit(fm, fm.beginTransaction().remove(from));
            }
        } finally {
            SupportFragmentDelegate.sHoldVisible = false;
        }
        start(fm, containerId, null, to, ISupportFragment.STANDARD, -1);
    }

    static void pop(FragmentManager fm) {
        int n = fm.getBackStackEntryCount();
        if (n > 0) popEntries(fm, fm.getBackStackEntryAt(n - 1).getName(), true, null);
    }

    static void popTo(FragmentManager fm, Class<?> cls, boolean includeTarget, Runnable after) {
        Fragment target = SupportHelper.findByClass(fm, cls);
        if (target != null) popTo(fm, target, includeTarget, after);
        else if (after != null) after.run();
    }

    private static void popTo(FragmentManager fm, Fragment target, boolean includeTarget, Runnable after) {
        String tag = target.getTag();
        if (tag != null && indexOfEntry(fm, tag) >= 0) {
            popEntries(fm, tag, includeTarget, after);
        } else if (fm.getBackStackEntryCount() > 0) {
            // target is not on the back stack (e.g. a root loaded without it): pop everything above it
            popEntries(fm, fm.getBackStackEntryAt(0).getName(), true, after);
        } else if (after != null) {
            after.run();
        }
    }

    private static int indexOfEntry(FragmentManager fm, String name) {
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) return i;
        }
        return -1;
    }

    /** Pops back to the entry {@code name}, then delivers pending results of popped fragments and runs {@code after}. */
    private static void popEntries(final FragmentManager fm, String name, boolean inclusive, final Runnable after) {
        int n = fm.getBackStackEntryCount();
        int idx = name == null ? n - 1 : indexOfEntry(fm, name);
        if (idx < 0) return;
        final List<Fragment> removed = new ArrayList<>();
        for (int i = n - 1; i >= (inclusive ? idx : idx + 1); i--) {
            Fragment f = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
            if (f != null) removed.add(f);
        }
        if (!inclusive && idx == n - 1) {
            if (after != null) after.run();
            return;
        }
        int flags = inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        boolean now;
        try {
            fm.popBackStackImmediate(name, flags);
            now = true;
        } catch (IllegalStateException busy) {
            try {
                fm.popBackStack(name, flags);
            } catch (IllegalStateException stateSaved) {
                return;
            }
            now = false;
        }
        Runnable done = new Runnable() {
            @Override
            public void run() {
                for (Fragment f : removed) deliverResult(fm, f);
                if (after != null) after.run();
            }
        };
        if (now) done.run();
        else post(done, 0);
    }

    private static void deliverResult(FragmentManager fm, Fragment popped) {
        Bundle args = popped.getArguments();
        if (args == null || !args.containsKey(REQ_CODE)) return;
        int requestCode = args.getInt(REQ_CODE);
        args.remove(REQ_CODE);
        Fragment starter = fm.findFragmentByTag(args.getString(REQ_FROM));
        if (starter instanceof ISupportFragment) {
            ((ISupportFragment) starter).onFragmentResult(requestCode,
                    args.getInt(RESULT_CODE, ISupportFragment.RESULT_CANCELED), args.getBundle(RESULT_DATA));
        }
    }

    /**
     * Back dispatch inside {@code fm}: the deepest active fragment first, then its nested stack (popped
     * when something stays below the popped entry), then its parents. True when consumed.
     */
    static boolean dispatchBack(FragmentManager fm) {
        Fragment active = SupportHelper.getActiveFragment(fm);
        if (active == null) return false;
        if (dispatchBack(active.getChildFragmentManager())) return true;
        if (((ISupportFragment) active).onBackPressedSupport()) return true;
        if (active.getParentFragment() != null && canPop(fm)) {
            pop(fm);
            return true;
        }
        return false;
    }

    /** True when popping the top entry of a nested stack leaves a fragment in its container. */
    private static boolean canPop(FragmentManager fm) {
        int n = fm.getBackStackEntryCount();
        if (n != 1) return n > 1;
        Fragment only = fm.findFragmentByTag(fm.getBackStackEntryAt(0).getName());
        if (only == null) return false;
        for (Fragment f : SupportHelper.fragments(fm)) {
            if (f != only && f instanceof ISupportFragment && f.getId() == only.getId()) return true;
        }
        return false;
    }
}
