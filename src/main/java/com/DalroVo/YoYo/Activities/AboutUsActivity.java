/*
 * Shows the static about-us layout under a toolbar titled from the AboutUs string resource; it
 * makes no requests and holds no state.
 */
package com.DalroVo.YoYo.Activities;

import android.os.Bundle;

import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setToolbar(getResources().getString(R.string.AboutUs));
    }
}
