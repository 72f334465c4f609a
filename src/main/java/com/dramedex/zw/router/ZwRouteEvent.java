/*
 * Immutable route request that pairs a FuncEnum with optional data. The one-argument constructor
 * leaves data null, and getType returns the FuncEnum.
 */
package com.dramedex.zw.router;

public class ZwRouteEvent<T> {
    public final FuncEnum funcEnum;
    public final T data;

    public ZwRouteEvent(FuncEnum funcEnum) {
        this(funcEnum, null);
    }

    public ZwRouteEvent(FuncEnum funcEnum, T data) {
        this.funcEnum = funcEnum;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public FuncEnum getType() {
        return funcEnum;
    }
}
