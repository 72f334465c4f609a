/*
 * Runs a full-screen barcode scan. It sets up a toolbar with a back arrow, binds a zxing
 * CaptureManager to the DecoratedBarcodeView, and forwards each lifecycle callback to that
 * manager, which drives the camera and decoding.
 */
package com.dramedex.menu.delegate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dramedex.menu.R;
import com.dramedex.ui.widget.ToolBarUtil;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanActivity extends AppCompatActivity {

    public DecoratedBarcodeView barcodeScannerView;
    public CaptureManager capture;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_scan_activity);
        // The theme's action bar is hidden so that only the layout's own toolbar shows.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Toolbar toolBar = findViewById(com.dramedex.zw.R.id.toolbar);
        ToolBarUtil.initTitle(toolBar, "扫一扫", R.drawable.ic_arrow_back, view -> onBackPressed());

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        capture = new CaptureManager(this, barcodeScannerView);
        // Reads scan options from the launching intent and restores saved state, then decode()
        // starts decoding. Because capture is created here, every later lifecycle method can
        // forward to it.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the camera is let go while the screen is hidden and
        // opened again when it returns.
        capture.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }
}
