// Small working replacement for Fragmentation (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation;

/** Global settings. Stored only; the stack view (bubble) is not shown. */
public final class Fragmentation {
    public static final int NONE = 0;
    public static final int SHAKE = 1;
    public static final int BUBBLE = 2;

    private static volatile Fragmentation sDefault;

    private final boolean mDebug;
    private final int mMode;

    private Fragmentation(Builder b) {
        mDebug = b.debug;
        mMode = b.mode;
    }

    public static Fragmentation getDefault() {
        if (sDefault == null) {
            synchronized (Fragmentation.class) {
                if (sDefault == null) sDefault = new Builder().build();
            }
        }
        return sDefault;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDebug() {
        return mDebug;
    }

    public int getMode() {
        return mMode;
    }

    public static final class Builder {
        boolean debug;
        int mode = NONE;

        public Builder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        Fragmentation build() {
            return new Fragmentation(this);
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                sDefault = build();
                return sDefault;
            }
        }
    }
}
