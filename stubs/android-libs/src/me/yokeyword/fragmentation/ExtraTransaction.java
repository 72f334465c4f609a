// Small working replacement for Fragmentation (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation;

/** Extra transaction options. Only a plain start is supported; custom tags/animations are not. */
public class ExtraTransaction {
    private final SupportFragmentDelegate mDelegate;

    ExtraTransaction(SupportFragmentDelegate delegate) {
        mDelegate = delegate;
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }
}
