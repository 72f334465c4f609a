/*
 * Shows the privacy notice that must be answered before login. onBindView indents both paragraphs
 * and turns two ranges of the second into coloured links that open web dialogs, built on first tap
 * and then reused. Agreeing stores a flag in ZwCache and posts a LoginEvent; disagreeing or
 * pressing back finishes the host activity.
 */
package com.dramedex.reg.delegate;

import app.text.TextBuilders;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramedex.lib.event.LoginEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.AlertUtil;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.reg.R;
import com.dramedex.zw.base.ZwDelegate;

import javax.annotation.Nullable;

public class PrivacyNotifyDelegate extends ZwDelegate {

    public LinearLayout noticeBg;
    public TextView content1;
    public TextView content2;
    public AlertDialog dialog1;
    public AlertDialog dialog2;
    public Button btnAgree;
    public Button btnNotAgree;

    @SuppressLint("CheckResult")
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @Nullable View view) {
        noticeBg = view.findViewById(R.id.privacy_notice_bg);
        content1 = view.findViewById(R.id.dialog_content1);
        content2 = view.findViewById(R.id.dialog_content2);
        btnAgree = view.findViewById(R.id.btn_agree);
        btnNotAgree = view.findViewById(R.id.btn_not_agree);

        // 160 of 255 leaves the background about 63 percent opaque.
        noticeBg.getBackground().setAlpha(160);

        // Two full-width spaces are prefixed as a first-line indent.
        content1.setText(TextBuilders.newBuilderOf("　　")
                .append(content1.getText()).toString());
        int primaryColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        SpannableStringBuilder ssb = new SpannableStringBuilder(TextBuilders.newBuilderOf("　　")
                .append(content2.getText()).toString());
        // Offsets count from the prefixed text, so 6 to 12 covers characters 4 to 9 of the
        // content2 text; changing that string or the prefix moves the links onto other characters.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (dialog1 != null) {
                    dialog1.show();
                } else {
                    String url = "http://portal.example/common/privacy.html";
                    // The empty listener means closing this dialog records nothing; only btnAgree
                    // stores consent.
                    dialog1 = AlertUtil.webAlert(getActivity(), url, (dialog, which) -> {
                    }, null);
                }
            }
        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link range is coloured separately with the same offsets, so both spans must change
        // together.
        ssb.setSpan(new ForegroundColorSpan(primaryColor), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (dialog2 != null) {
                    dialog2.show();
                } else {
                    String url = "http://portal.example/common/agreement.html";
                    dialog2 = AlertUtil.webAlert(getActivity(), url, (dialog, which) -> {
                    }, null);
                }
            }
        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(primaryColor), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content2.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        content2.setMovementMethod(LinkMovementMethod.getInstance());

        btnAgree.setOnClickListener(x -> {
            // The value is written under the key agreed_privacy before the LoginEvent is posted,
            // so the consent is already stored when handlers of that event run.
            ZwCache.put("agreed_privacy", "agreed");
            RxBus.getInstance().post(new LoginEvent());
        });

        btnNotAgree.setOnClickListener(x -> {
            getProxyActivity().finish();
        });

    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
    }

    @Override
    public boolean onBackPressedSupport() {
        getProxyActivity().finish();
        return true;
    }

    @Override
    public Object setLayout() {
        return R.layout.reg_privacy_notice;
    }
}
