/*
 * Inflates only the no-connection layout; it sets no toolbar title and wires no buttons or
 * requests of its own.
 */
package com.DalroVo.YoYo.Activities;

import android.os.Bundle;

import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.R;

/**
 * Shown in place of any screen or request when the device has no connection.
 */
public class NoInternetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
    }
}
