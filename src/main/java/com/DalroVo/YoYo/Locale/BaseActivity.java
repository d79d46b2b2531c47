package com.DalroVo.YoYo.Locale;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * In the override of the onStart we check the local language and if does not match, the activity will be
     * re-created, which will allow us to load the resources on this current activity
     */
    @Override
    protected void onStart() {
        super.onStart();
        String currentLangValue = PreferenceClass.getLocale(this);
        // A mismatch means the resources were loaded in another language, and recreating reloads
        // them.
        if (!Locale.getDefault().getLanguage().equals(currentLangValue)) {
            recreate();
        }
        // Persian needs right-to-left, so a left-to-right window means the direction set in
        // setContentView did not take effect.
        if(getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR && currentLangValue.equals("fa")) {
            recreate();
        }
    }

    /**
     * This is where I change the app's locale based on the shared preference I've been storing
     */
    @Override
    public void setContentView(int layoutResID) {
        Utils util = new Utils(BaseActivity.this);
        String currentLangValue = PreferenceClass.getLocale(this);
        util.setApplicationLanguage(currentLangValue);

        // Setting the default here keeps the comparison in onStart from recreating the activity
        // again.
        Locale.setDefault(new Locale(currentLangValue));
        if(currentLangValue.equals("fa")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Locale and layout direction must be set before inflation to affect the views.
        super.setContentView(layoutResID);

    }

    /**
     * The shared toolbar: the screen's title, and a back arrow pointing the way the language
     * reads.
     */
    protected void setToolbar(String title) {
        TextView header = findViewById(R.id.toolbar_text);
        header.setText(title);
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
