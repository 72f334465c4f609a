/*
 * RxJava Consumer that receives a Disposable, as a subscribe hook does, and shows ZwLoader's
 * loading view on the activity given at construction.
 */
package app.im.cache;

import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.loader.ZwLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 加载中消费者：订阅时显示加载框
 */
public final class LoadingConsumer implements Consumer {

    /**
     * Fixed at construction and used on every call.
     */
    private final BaseActivity activity;

    public LoadingConsumer(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        Disposable disposable = (Disposable) o;
        ZwLoader.showLoading(activity);
    }
}
