/*
 * Scans a barcode with the camera and returns its text to the calling screen. onCreate puts a
 * ZXingScannerView in the frame, onResume registers this activity as handler and opens the camera,
 * and onPause releases the camera. The first decoded result is returned under "BarcodeValue" with
 * RESULT_OK.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.R;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    public void handleResult(Result result) {
        Intent intent=new Intent();
        intent.putExtra("BarcodeValue",result.getText());
        setResult(RESULT_OK, intent);
        // Closes the scanner after the result is set, so the caller receives it.
        onBackPressed();
    }


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_qr_code);
        FrameLayout cameraFrame = findViewById(R.id.fl);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        cameraFrame.addView(mScannerView);

    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stopping before starting releases a camera still held by the view before it is opened
        // again.
        mScannerView.stopCamera();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }
}
