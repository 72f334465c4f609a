/*
 * Dialog that edits one member field described by an ItemInfo: an EditText hinted with the current
 * value, titled with the field label. Confirming sends a one-entry map of field key to typed text
 * to modMemberInfo. A positive result is handed to the target fragment through its
 * onActivityResult with ZxMemberDetailDelegate's info request code, and anything else shows a
 * failure toast. Its own subscriptions are kept in a lazily created CompositeDisposable that is
 * cleared in onDestroyView.
 */
package com.dramedex.jnzx.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.EditText;

import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.lib.ItemInfo;
import com.dramedex.lib.activity.ICompositeDisposable;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ZxInfoModDelegate extends DialogFragment implements ICompositeDisposable {
    public ItemInfo itemInfo;

    public CompositeDisposable compositeDisposable;

    /**
     * The item is stored under ArgsType.MODIFY, which onCreateDialog reads back.
     */
    public static ZxInfoModDelegate newInstance(@NonNull ItemInfo itemInfo) {
        Bundle bundle = new Bundle();
        BundleUtil.saveParcelable(bundle, ArgsType.MODIFY, itemInfo);
        ZxInfoModDelegate delegate = new ZxInfoModDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public void addDispose(Disposable disposable) {
        // Null is ignored, and the composite is created on first use.
        if (disposable == null) return;
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void dispose(Disposable disposable) {
        if (compositeDisposable == null || disposable == null) return;
        // CompositeDisposable.remove also disposes the removed subscription.
        compositeDisposable.remove(disposable);
    }

    @Override
    public void disposeAll() {
        if (compositeDisposable != null) {
            // Once disposed, the composite disposes anything later passed to addDispose instead of
            // keeping it.
            compositeDisposable.dispose();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        itemInfo = BundleUtil.getParcelable(getArguments(), ArgsType.MODIFY);
        EditText editText = new EditText(getContext());
        // The current value is only a hint, so the field starts empty and confirming without
        // typing sends an empty string.
        editText.setHint(itemInfo.getContent());
        editText.setBackground(null);
        int d16dp = ScrUtil.dp2px(16);
        editText.setPadding(d16dp, d16dp, d16dp, d16dp);
        editText.setGravity(Gravity.TOP | Gravity.START);
        return new AlertDialog.Builder(getContext())
                .setTitle(itemInfo.getLabel())
                .setView(editText)
                .setPositiveButton(R.string.zw_ok, (dialog, which) -> {
                    // A single entry keyed by the item key, for example "work" mapped to the typed
                    // text.
                    Map<String, String> map = new HashMap<>();
                    map.put(itemInfo.getKey(), editText.getText().toString());
                    RetrofitManager.getApi(ZxApi.class)
                            .modMemberInfo(map)
                            .compose(RxUtil.CheckWithoutParse())
                            // 请求随目标页面释放: 本对话框确定后即关闭销毁, 结果仍要送达
                            .compose(RxUtil.loading((ICompositeDisposable) getTargetFragment(), getContext()))
                            .subscribe(result -> {
                                Integer ret = result.getData();
                                // Success needs a non-null data value above zero and a target that
                                // is still set; a null or zero value falls through to the failure
                                // toast.
                                if (ret != null && ret > 0 && getTargetFragment() != null) {
                                    Intent intent = new Intent();
                                    // Only a change to "work" asks the detail screen to refresh
                                    // the local user record as well.
                                    if ("work".equals(itemInfo.getKey())) {
                                        intent.putExtra("member-mod-refresh", true);
                                    }
                                    intent.putExtra("member-mod-result", ret.intValue());
                                    // The target's onActivityResult is called directly with
                                    // RESULT_OK, using the same request code the target checks for
                                    // field edits.
                                    getTargetFragment()
                                            .onActivityResult(ZxMemberDetailDelegate.REQUEST_CODE_MEMBER_INFO_MOD,
                                                    Activity.RESULT_OK, intent);
                                } else {
                                    ToastUtil.show(itemInfo.getLabel() + "修改失败!");
                                }
                            }, ExceptionUtil::toast);
                })
                .setNegativeButton(R.string.zw_cancel, null)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases subscriptions that were added to this dialog's own composite.
        disposeAll();
    }
}
