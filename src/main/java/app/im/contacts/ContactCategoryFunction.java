/*
 * Singleton RxJava Function for a map step over ContactCategory values: it passes each one to
 * ImContactsCategoryDelegate2.toEntity and sends that same object downstream.
 */
package app.im.contacts;

import com.dramedex.im.delegate.ImContactsCategoryDelegate2;
import com.dramedex.im.model.contacts.ContactCategory;

import io.reactivex.functions.Function;

/**
 * 联系人分类映射函数：交给 ImContactsCategoryDelegate2 处理后原样返回 ContactCategory
 */
public final class ContactCategoryFunction implements Function {

    public static final ContactCategoryFunction INSTANCE = new ContactCategoryFunction();

    private ContactCategoryFunction() {}

    @Override
    public Object apply(Object o) throws Exception {
        ContactCategory category = (ContactCategory) o;
        // Whatever toEntity returns is discarded. An exception thrown here leaves apply and, in an
        // RxJava map, becomes the stream's error.
        ImContactsCategoryDelegate2.toEntity(category);
        return category;
    }
}
