/*
 * RxJava Function that ignores the incoming ImUserCache and returns an Observable, as a flatMap
 * mapper does, emitting the map given at construction.
 */
package app.im.cache;

import com.dramedex.zw.dao.ImUserCache;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;

/**
 * 忽略传入的 ImUserCache，返回包装所持 HashMap 的 Observable
 */
public final class UserCacheFunction implements Function {

    /**
     * Held by reference, so every emission hands out this same map instance.
     */
    private final HashMap map;

    public UserCacheFunction(HashMap map) {
        this.map = map;
    }

    @Override
    public Object apply(Object o) {
        ImUserCache cache = (ImUserCache) o;
        return Observable.just(map);
    }
}
