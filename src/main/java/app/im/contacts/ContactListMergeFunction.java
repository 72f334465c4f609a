/*
 * Singleton RxJava BiFunction for combining two Lists, as in zip: it hands both to
 * ImContactsCategoryDelegate2.pickSecond and emits the second.
 */
package app.im.contacts;

import com.dramedex.im.delegate.ImContactsCategoryDelegate2;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * 联系人列表合并函数：交给 ImContactsCategoryDelegate2 处理后返回第二个列表
 */
public final class ContactListMergeFunction implements BiFunction {

    public static final ContactListMergeFunction INSTANCE = new ContactListMergeFunction();

    private ContactListMergeFunction() {}

    @Override
    public Object apply(Object o, Object o2) throws Exception {
        List first = (List) o;
        List second = (List) o2;
        ImContactsCategoryDelegate2.pickSecond(first, second);
        // The result is always the second argument object, e.g. ([a], [b, c]) yields that [b, c]
        // list, plus any changes pickSecond made to it.
        return second;
    }
}
