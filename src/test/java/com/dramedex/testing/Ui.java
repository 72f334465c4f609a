package com.dramedex.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dramedex.lib.event.RxBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import io.reactivex.disposables.Disposable;

/**
 * Waiting for io-thread work under Robolectric, the top delegate, and events on the RxBus.
 */
public final class Ui {

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after ~10 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        waitUntil(what, condition, 10_000);
    }

    /** Idles the main looper until the condition holds; fails after the given milliseconds. */
    public static void waitUntil(String what, Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (Exception ignored) {
                // not yet
            }
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app's delayed work (throttles, debounces) run for the given real time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** The topmost added, visible fragment of the activity's own stack. */
    public static Fragment top(FragmentActivity activity) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            // Headless fragments (e.g. Glide's request manager) have no view and are skipped.
            if (f != null && f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
    }

    /** Waits until the top fragment is of the given class and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitTop(FragmentActivity activity, Class<T> type) {
        waitUntil("top is " + type.getSimpleName(), () -> type.isInstance(top(activity)));
        return (T) top(activity);
    }

    /** Collects every event of the type posted on the RxBus from now on. */
    public static <T> Events<T> events(Class<T> type) {
        return new Events<>(type);
    }

    public static final class Events<T> {
        public final List<T> list = new CopyOnWriteArrayList<>();
        private final Disposable disposable;

        Events(Class<T> type) {
            disposable = RxBus.getInstance().toObservable(type).subscribe(list::add);
        }

        public T last() {
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }

        public void stop() {
            disposable.dispose();
        }
    }
}
