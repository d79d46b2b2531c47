/*
 * Keeps settings, the signed-in customer's profile and tokens, and two flags in one private
 * SharedPreferences file reached through preferences(). Most values go through get and set as
 * strings, each getter naming its own default, while the logged-in and order-history flags are
 * stored as booleans. Writes use apply, so the new value is visible to later reads at once while
 * the disk write happens in the background.
 */
package com.DalroVo.YoYo.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and the logged-in customer's profile and tokens, in one
 * SharedPreferences file. Every getter answers a non-null String ("" when nothing is stored).
 */
public class PreferenceClass {
    /**
     * The file name on the device; changing it or any key below leaves earlier stored values
     * unread.
     */
    private static final String PREFERENCES = "YoYoPreferences";
    private static final String LOCALE = "locale";
    private static final String USER_NAME = "userName";
    private static final String MOBILE = "mobile";
    private static final String CUSTOMER_ID = "customerId";
    private static final String PASSWORD = "password";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String EMAIL = "email";
    private static final String STORE_ID = "storeId";
    private static final String ADDRESS_ID = "addressId";
    private static final String TOKEN = "token";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final String IS_TEMP_PASSWORD = "isTempPassword";
    private static final String USER_LOGGED_IN = "userLoggedIn";
    private static final String OPEN_ORDER_HISTORY = "openOrderHistory";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A key never stored, or removed, yields defaultValue; a key stored under another type makes
     * getString throw ClassCastException.
     */
    private static String get(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    /**
     * Passing null removes the key, so the matching getter falls back to its default rather than
     * answering null.
     */
    private static void set(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Persian is the app's own language, so "fa" until another one is chosen.
     */
    public static String getLocale(Context context) {return get(context, LOCALE, "fa");}

    public static void setLocale(Context context, String locale) {set(context, LOCALE, locale);}

    public static void setLoginPreference(Context context, String userName, String mobile, String customerId,
                                          String password, String firstName, String lastName, String email) {
        // All seven fields go through one editor and one apply, so they are written together; the
        // token, store, address and logged-in flag are left as they are.
        preferences(context).edit()
                .putString(USER_NAME, userName)
                .putString(MOBILE, mobile)
                .putString(CUSTOMER_ID, customerId)
                .putString(PASSWORD, password)
                .putString(FIRST_NAME, firstName)
                .putString(LAST_NAME, lastName)
                .putString(EMAIL, email)
                .apply();
    }

    public static String getUserName(Context context) {return get(context, USER_NAME, "");}

    public static String getMobile(Context context) {return get(context, MOBILE, "");}

    public static String getCustomerId(Context context) {return get(context, CUSTOMER_ID, "");}

    public static String getPassword(Context context) {return get(context, PASSWORD, "");}

    public static String getFirstname(Context context) {return get(context, FIRST_NAME, "");}

    public static String getLastname(Context context) {return get(context, LAST_NAME, "");}

    public static String getEmail(Context context) {return get(context, EMAIL, "");}

    /**
     * Answers "0" rather than "" when nothing is stored, as getAddressId does too.
     */
    public static String getStoreId(Context context) {return get(context, STORE_ID, "0");}

    public static void setStoreId(Context context, String storeId) {set(context, STORE_ID, storeId);}

    public static String getAddressId(Context context) {return get(context, ADDRESS_ID, "0");}

    public static void setAddressId(Context context, String addressId) {set(context, ADDRESS_ID, addressId);}

    public static String getToken(Context context) {return get(context, TOKEN, "");}

    public static void setToken(Context context, String token) {set(context, TOKEN, token);}

    public static String getRefreshToken(Context context) {return get(context, REFRESH_TOKEN, "");}

    public static void setRefreshToken(Context context, String refreshToken) {set(context, REFRESH_TOKEN, refreshToken);}

    /**
     * "true" or "false", the form its callers compare.
     */
    public static String getIsTempPassword(Context context) {return get(context, IS_TEMP_PASSWORD, "false");}

    /**
     * Stored as the text "true" or "false", so this key must be read with getString; getBoolean on
     * it would throw.
     */
    public static void setIsTempPassword(Context context, boolean isTempPassword) {
        set(context, IS_TEMP_PASSWORD, String.valueOf(isTempPassword));
    }

    /**
     * Unlike the string getters, this answers a boolean, false until setUserLoggedIn(true) is
     * called.
     */
    public static boolean getUserLoggedIn(Context context) {return preferences(context).getBoolean(USER_LOGGED_IN, false);}

    public static void setUserLoggedIn(Context context, boolean userLoggedIn) {
        preferences(context).edit().putBoolean(USER_LOGGED_IN, userLoggedIn).apply();
    }

    public static void setOpenOrderHistory(Context context, boolean openOrderHistory) {
        // Written as a boolean, so any reader of this key must use getBoolean.
        preferences(context).edit().putBoolean(OPEN_ORDER_HISTORY, openOrderHistory).apply();
    }
}
