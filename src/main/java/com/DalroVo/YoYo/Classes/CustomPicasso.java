/*
 * A synchronized null check on a static field makes the first caller build the loader, and every
 * later caller gets the same instance.
 */
package com.DalroVo.YoYo.Classes;

import android.content.Context;

import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

/**
 * Installs, once, the Picasso singleton that Picasso.get() returns; its client sends the customer's
 * bearer token, read on every request. Safe to call on every bind.
 */
public class CustomPicasso {
    private static Picasso picasso;

    public static synchronized Picasso getImageLoader(Context context) {
        if (picasso == null) {
            // Using the application context keeps the long-lived singleton from holding on to an
            // activity.
            final Context appContext = context.getApplicationContext();
            // The interceptor reads the token per request, so a token saved after login applies
            // without rebuilding the client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", "Bearer " + PreferenceClass.getToken(appContext))
                            .build()))
                    .build();
            picasso = new Picasso.Builder(appContext).downloader(new OkHttp3Downloader(client)).build();
            Picasso.setSingletonInstance(picasso);
        }
        return picasso;
    }
}
