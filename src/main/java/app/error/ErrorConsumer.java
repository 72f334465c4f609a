/*
 * Stateless singleton RxJava Consumer that receives a Throwable and drops it, so an error path
 * ends without any action.
 */
package app.error;

import io.reactivex.functions.Consumer;

/**
 * 错误消费者：忽略 Throwable
 */
public final class ErrorConsumer implements Consumer {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {}

    @Override
    public void accept(Object o) {
        // Only a type check: a non-null value that is not a Throwable throws ClassCastException.
        Throwable error = (Throwable) o;
    }
}
