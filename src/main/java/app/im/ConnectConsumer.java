/*
 * Singleton RxJava Consumer that calls ImConfig.connect() for each ZwRouteEvent it receives; the
 * event's content does not change the call.
 */
package app.im;

import com.dramedex.im.ImConfig;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.functions.Consumer;

/**
 * 通用消费者：收到路由事件时触发 IM 连接
 */
public final class ConnectConsumer implements Consumer {

    public static final ConnectConsumer INSTANCE = new ConnectConsumer();

    private ConnectConsumer() {}

    @Override
    public void accept(Object o) {
        // A non-null value of another type throws ClassCastException before connecting.
        ZwRouteEvent event = (ZwRouteEvent) o;
        ImConfig.connect();
    }
}
