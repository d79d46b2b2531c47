package com.DalroVo.YoYo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import com.DalroVo.YoYo.R;
import com.DalroVo.YoYo.Shop;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshStartShowsLoginAndAfterLoginTheHomeAlbums() throws Exception {
        String phone = Shop.newCustomer("Sara", "Ahmadi");
        Activity login = AppHost.tapIcon();
        assertEquals(LoginActivity.class, login.getClass());

        ((TextInputLayout) login.findViewById(R.id.text_input_Username)).getEditText().setText(phone);
        ((TextInputLayout) login.findViewById(R.id.text_input_Password)).getEditText().setText(Shop.PASSWORD);
        login.findViewById(R.id.bt_sign_in).performClick();
        AppHost.waitFor("the home page", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = AppHost.follow(login);
        assertEquals(MainActivity.class, home.getClass());

        LinearLayout albums = home.findViewById(R.id.mainLL);
        AppHost.waitFor("the albums", () -> albums.getChildCount() > 0);
        String texts = AppHost.visibleTexts(home);
        assertTrue(texts, texts.contains("پیشنهادهای ویژه"));
        assertTrue(texts, texts.contains("شیر کم چرب"));
    }
}
