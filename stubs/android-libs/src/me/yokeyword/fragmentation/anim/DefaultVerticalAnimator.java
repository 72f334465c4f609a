// Small working replacement for Fragmentation (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation.anim;

/** Value-only animator; no animation resources are bundled, so all ids are 0. */
public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        super(0, 0, 0, 0);
    }
}
