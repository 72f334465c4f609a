/*
 * Draws COUNT square boxes in code and routes keyboard input through one hidden EditText. Each
 * text change flows from afterTextChanged to onContentChanged to showContent, which copies
 * characters into the boxes and redraws their borders, and then the listener is told. lastLength
 * carries the previous length between changes so that shrinking text can be detected.
 */
package com.dramedex.views.vc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of COUNT boxes, one character each. Typing goes to a transparent EditText laid over the
 * boxes; the boxes only show its text. The listener hears inputComplete when all boxes are
 * filled and deleteContent when a character is removed.
 */
public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    public static final int COUNT = 4;
    public static final int COLOR_EMPTY = Color.parseColor("#CCCCCC");
    public static final int COLOR_FILLED = Color.parseColor("#333333");

    public final EditText editText;
    public final TextView[] textViews = new TextView[COUNT];
    public InputCompleteListener inputCompleteListener;
    /**
     * Length seen at the previous change; starts at 0, and the constructor's showContent call does
     * not update it.
     */
    private int lastLength;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int boxSize = dp2px(44);
        int gap = dp2px(6);

        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(COLOR_FILLED);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Boxes are 44dp square with 6dp margins on each side, so neighbours sit 12dp apart
            // and the row is 4 × 56 = 224dp wide.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxSize, boxSize);
            params.setMargins(gap, gap, gap, gap);
            boxes.addView(textView, params);
            textViews[i] = textView;
        }
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Added last, so it lies on top and takes the taps and the keyboard input.
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setPadding(0, 0, 0, 0);
        // Transparent text and a hidden cursor mean only the boxes show what was typed; with long
        // click off, the selection menu does not open.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onContentChanged(s.toString());
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Draws the empty boxes before any input: the first gets the dark border as the next to
        // fill, the rest the light one.
        showContent("");
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public void clearInputContent() {
        // Goes through the TextWatcher, so after earlier input this also fires deleteContent.
        editText.setText("");
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    private void onContentChanged(String content) {
        showContent(content);
        int length = content.length();
        if (inputCompleteListener != null) {
            // Checked first, so reaching COUNT reports completion and never deletion; it fires
            // again on every later change that leaves four characters.
            if (length >= COUNT) {
                inputCompleteListener.inputComplete();
            } else if (length < lastLength) {
                inputCompleteListener.deleteContent();
            }
        }
        // Updated even with no listener, so a listener set later compares against the real
        // previous length.
        lastLength = length;
    }

    /** One character per box; a filled box and the next box to fill get the dark border. */
    private void showContent(String content) {
        for (int i = 0; i < COUNT; i++) {
            textViews[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            border.setCornerRadius(dp2px(4));
            // With two characters, boxes 0 and 1 hold text and box 2, whose index equals the
            // length, also gets the dark border as the next to fill; box 3 stays light. A full
            // code darkens all four.
            border.setStroke(dp2px(1), i <= content.length() ? COLOR_FILLED : COLOR_EMPTY);
            textViews[i].setBackground(border);
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
