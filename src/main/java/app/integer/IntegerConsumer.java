/*
 * Singleton RxJava Consumer that accepts an Integer and does nothing with it.
 */
package app.integer;

import io.reactivex.functions.Consumer;

/**
 * 通用 Integer 消费者：忽略任何 Integer，不做任何处理
 */
public final class IntegerConsumer implements Consumer {

    public static final IntegerConsumer INSTANCE = new IntegerConsumer();

    private IntegerConsumer() {}

    @Override
    public void accept(Object o) {
        // A non-null value that is not an Integer throws ClassCastException here.
        Integer value = (Integer) o;
    }
}
