/*
 * Full-screen activity for an image pager. It lets its layout extend under the status bar and
 * tints that bar. It builds its root delegate from the ImagesNum parcelable passed under the
 * "images" extra. It always turns status padding on, so the delegate pushes its toolbar below the
 * status bar instead of letting it sit underneath.
 */
package com.dramedex.zw.image;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.zw.R;
import com.dramedex.zw.base.ZwActivity;

public class ImagesActivity extends ZwActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ui_mask_dark));
    }

    @Override
    public BaseDelegate setRootDelegate() {
        ImagesNum dtoImages = getIntent().getParcelableExtra("images");
        dtoImages.setShowStatusPadding(true);
        return ImagesDelegate.newInstance(dtoImages);
    }
}
