package com.dramedex.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding shown texts in a view tree.
 */
public final class Views {

    /** The texts of every visible TextView under root, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /** The first visible TextView under root showing exactly text, or null. */
    public static TextView withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<>(), found);
        for (TextView tv : found) {
            if (text.equals(tv.getText().toString())) return tv;
        }
        return null;
    }

    private static void collect(View v, List<String> texts, List<TextView> views) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
            if (views != null) views.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts, views);
        }
    }
}
