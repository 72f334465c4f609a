/*
 * Contract for tracking RxJava disposables so they can be cancelled individually or together.
 */
package com.dramedex.lib.activity;

import io.reactivex.disposables.Disposable;

public interface ICompositeDisposable {
    void addDispose(Disposable disposable);

    void dispose(Disposable disposable);

    void disposeAll();
}
