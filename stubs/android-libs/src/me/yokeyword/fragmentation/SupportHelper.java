// Small working replacement for Fragmentation (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** Lookups over a support FragmentManager. Only ISupportFragment instances are considered. */
public final class SupportHelper {
    private SupportHelper() {
    }

    /** The most recently added fragment in {@code fm} whose class is exactly {@code fragmentClass}, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        return (T) findByClass(fm, fragmentClass);
    }

    /** Top of the stack in {@code fm}: the last added, non-hidden ISupportFragment (else the last one). */
    public static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> list = fragments(fm);
        ISupportFragment last = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (!(f instanceof ISupportFragment) || !f.isAdded()) continue;
            if (!f.isHidden()) return (ISupportFragment) f;
            if (last == null) last = (ISupportFragment) f;
        }
        return last;
    }

    /** The fragment that receives back first inside {@code fm}: last added, shown, user-visible one. */
    static Fragment getActiveFragment(FragmentManager fm) {
        List<Fragment> list = fragments(fm);
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) return f;
        }
        return null;
    }

    static Fragment findByClass(FragmentManager fm, Class<?> cls) {
        List<Fragment> list = fragments(fm);
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.getClass() == cls && f.isAdded()) return f;
        }
        return null;
    }

    static List<Fragment> fragments(FragmentManager fm) {
        return fm == null ? java.util.Collections.<Fragment>emptyList() : fm.getFragments();
    }
}
