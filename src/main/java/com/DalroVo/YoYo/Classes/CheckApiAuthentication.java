/*
 * Builds a new single-entry map on every call and reads the token from preferences each time, so
 * callers can add their own headers to it.
 */
package com.DalroVo.YoYo.Classes;

import android.content.Context;

import com.DalroVo.YoYo.Preferences.PreferenceClass;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers of every authenticated request. Volley asks for them on each attempt, so a retry
 * after a token refresh carries the new token.
 */
public class CheckApiAuthentication {

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + PreferenceClass.getToken(context));
        return headers;
    }
}
