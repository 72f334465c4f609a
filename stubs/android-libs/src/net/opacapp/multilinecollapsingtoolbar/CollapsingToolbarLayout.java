// Replaces opacapp's multiline-collapsingtoolbar net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
// (not served). Small working replacement: the design library's CollapsingToolbarLayout (collapsing title, scrim,
// parallax and pinned children, all its layout attributes); the expanded title is kept on one line.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends android.support.design.widget.CollapsingToolbarLayout {
    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
