/*
 * Process-wide event bus: post pushes any object into one PublishRelay, and toObservable(Class)
 * gives subscribers only the events of that type. An event reaches only the observers subscribed
 * when it is posted; nothing is replayed.
 */
package com.dramedex.lib.event;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

public class RxBus {

    public final Relay<Object> mBus;

    public static class Holder {
        public static final RxBus BUS = new RxBus();
    }

    public static RxBus getInstance() {
        return Holder.BUS;
    }

    public RxBus() {
        // Serialized so that post may be called from several threads, such as the JavaScript
        // bridge thread.
        mBus = PublishRelay.create().toSerialized();
    }

    public boolean hasObservers() {
        return mBus.hasObservers();
    }

    public void post(Object obj) {
        mBus.accept(obj);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }

    public Observable<Object> toObservable() {
        return mBus;
    }

}
