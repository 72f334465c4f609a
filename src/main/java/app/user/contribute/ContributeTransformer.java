/*
 * Singleton ObservableTransformer that passes the upstream Observable to
 * UserContributesDelegate.asObservableSource, then returns the same upstream unchanged to
 * compose().
 */
package app.user.contribute;

import com.dramedex.contribute.delegate.UserContributesDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 交给 UserContributesDelegate 处理后原样返回上游 Observable
 */
public final class ContributeTransformer implements ObservableTransformer {

    public static final ContributeTransformer INSTANCE = new ContributeTransformer();

    private ContributeTransformer() {}

    @Override
    public ObservableSource apply(Observable o) {
        // The delegate's return value is discarded, so the chain continues with the original
        // upstream, whatever the delegate returns.
        UserContributesDelegate.asObservableSource(o);
        return o;
    }
}
