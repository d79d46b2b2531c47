package com.DalroVo.YoYo.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView header = findViewById(R.id.toolbar_text);
        header.setText(getResources().getString(R.string.AboutUs));
        ImageButton backButton = findViewById(R.id.back);
        backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), PreferenceClass.getLocale(this).equals("fa")
                ? R.drawable.ic_keyboard_backspace_right_24dp : R.drawable.ic_keyboard_backspace_left_24dp, null));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
