/*
 * Singleton ObservableTransformer that passes the upstream Observable to
 * SpecialDelegate.asObservableSource, then returns the same upstream unchanged to compose().
 */
package app.special;

import com.dramedex.hoge.special.SpecialDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 特殊专题ObservableTransformer：交给 SpecialDelegate 处理后原样返回上游
 */
public final class SpecialTransformer implements ObservableTransformer {

    public static final SpecialTransformer INSTANCE = new SpecialTransformer();

    private SpecialTransformer() {}

    @Override
    public ObservableSource apply(Observable o) {
        // The delegate's return value is discarded, so the chain continues with the original
        // upstream.
        SpecialDelegate.asObservableSource(o);
        return o;
    }
}
