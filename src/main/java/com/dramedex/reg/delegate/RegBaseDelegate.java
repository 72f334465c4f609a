/*
 * Base for the registration-style screens that share the reg_layout form. onCreate reads the
 * RegArgs from the arguments into func and phone, and onBindView titles the toolbar from func and
 * binds the two input fields, their layouts and three buttons for subclasses to configure.
 * Subclasses adjust those views and implement toTargetDelegate for what follows a successful
 * request.
 */
package com.dramedex.reg.delegate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.lib.utils.SwipeRefreshHelper;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.reg.R;
import com.dramedex.reg.model.RegArgs;
import com.dramedex.reg.model.RegFuncEnum;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.joanzapata.iconify.IconDrawable;

public abstract class RegBaseDelegate extends ZwDelegate {

    public RegFuncEnum func;
    public String phone;
    public AlertDialog alertDialog;
    public EditText et_primary;
    public EditText et_secondary;
    public TextInputLayout til_primary;
    public TextInputLayout til_secondary;
    public Button btn_valid;
    public Button btn_invalid;
    public Button btn_secondary;
    public LinearLayout ll_et;

    @Override
    public Object setLayout() {
        return R.layout.reg_layout;
    }

    /**
     * Arguments are read under ArgsType.PHONE, the key RegChPwdDelegate.newInstance writes.
     * Without them func stays null, and onBindView's func.getTitle() then throws, so every
     * instance needs RegArgs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegArgs regArgs = BundleUtil.getParcelable(getArguments(),
                ArgsType.PHONE);
        if (regArgs != null) {
            func = regArgs.getFunc();
            phone = regArgs.getPhone();
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        SwipeRefreshHelper.init(view.findViewById(R.id.swipeLayout), null);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, func.getTitle(), R.drawable.ic_arrow_back, v -> {
            onToolbarBackClick();
        });

        et_primary = view.findViewById(R.id.et_primary);
        et_secondary = view.findViewById(R.id.et_secondary);
        til_primary = view.findViewById(R.id.til_primary);
        til_secondary = view.findViewById(R.id.til_secondary);
        btn_valid = view.findViewById(R.id.btn_valid);
        btn_invalid = view.findViewById(R.id.btn_invalid);
        btn_secondary = view.findViewById(R.id.btn_secondary);

        ll_et = view.findViewById(R.id.ll_et);
        // Tapping the blank area moves focus to the container so the keyboard can be hidden.
        ll_et.setOnClickListener(v -> {
            v.requestFocus();
            hideSoftInput();
        });
    }

    /**
     * Pops straight away; subclasses can override to ask first, for example through showQuitAlert.
     */
    public void onToolbarBackClick() {
        pop();
    }


    /**
     * Built once and reused. It cannot be cancelled, so the user must choose: OK pops this screen,
     * cancel only dismisses.
     */
    public void showQuitAlert() {
        Context context = getContext();
        if (alertDialog == null) {
            IconDrawable icon = new IconDrawable(context,
                    "fa-warning")
                    .color(ColorUtil.getColorPrimary(context))
                    .actionBarSize();
            alertDialog = new AlertDialog.Builder(context, R.style.ui_dialog)
                    .setTitle(context.getString(R.string.ui_confirm))
                    .setIcon(icon)
                    .setMessage(R.string.reg_exit_procedure)
                    .setCancelable(false)
                    .setPositiveButton(R.string.zw_ok, (dialog, which) -> {
                        pop();
                    })
                    .setNegativeButton(R.string.zw_cancel, null)
                    .create();
        }
        alertDialog.show();
    }

    /**
     * btn_valid and btn_invalid share a slot; these two methods keep exactly one of them visible.
     */
    public void invalidButton() {
        btn_valid.setVisibility(View.GONE);
        btn_invalid.setVisibility(View.VISIBLE);
    }

    public void validButton() {
        btn_valid.setVisibility(View.VISIBLE);
        btn_invalid.setVisibility(View.GONE);
    }


    /**
     * Called by subclasses with the result of a successful request to decide where the flow goes
     * next.
     */
    public abstract void toTargetDelegate(Object result);
}
