/*
 * Reads and writes the app's settings in the "profile" SharedPreferences file: the VIP flag and
 * expiry, the WeChat price, the day the free trial was used and the signed-in mobile number. Every
 * method goes through the static preferences field, so init must run first; App.onCreate calls it.
 * Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.solnero.phototranslation.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.solnero.phototranslation.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings, kept in SharedPreferences. init runs from the Application.
 */
public class PROFILE {
    private static final String AUTH = "auth";
    private static final String VIP_TIME = "vip_time";
    private static final String WX_PRICE = "wx_price";
    private static final String TRIAL_DAY = "trial_day";
    private static final String LOGIN_MOBILE = "login_mobile";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
    }

    /** True while a paid VIP is in force: auth was stored and the VIP expiry has not passed. */
    public static boolean isAuth() {
        // Both parts are needed: a stored auth flag whose parsed expiry is not after now reads as
        // false.
        return preferences.getBoolean(AUTH, false)
                && DateUtils.parseLongTime(getVIPTime()) > System.currentTimeMillis();
    }

    public static void putAuth(boolean auth) {
        preferences.edit().putBoolean(AUTH, auth).apply();
    }

    public static String getVIPTime() {
        return preferences.getString(VIP_TIME, "");
    }

    public static void putVIPTime(String time) {
        preferences.edit().putString(VIP_TIME, time).apply();
    }

    public static void putWXPrice(String price) {
        preferences.edit().putString(WX_PRICE, price).apply();
    }

    /** True when today's free trial is already used. */
    public static boolean isTrial() {
        // Compares day strings only. putTrial stores today's yyyy-MM-dd, and once the date changes
        // the strings differ, so the trial is free again.
        return today().equals(preferences.getString(TRIAL_DAY, ""));
    }

    /** Marks today's free trial as used. */
    public static void putTrial() {
        preferences.edit().putString(TRIAL_DAY, today()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static boolean isLogin() {
        // Signed in means a non-empty stored number; when no number is stored, the empty default
        // reads as signed out.
        return !TextUtils.isEmpty(getLoginMobileNumber());
    }

    public static String getLoginMobileNumber() {
        return preferences.getString(LOGIN_MOBILE, "");
    }

    public static void putLoginMobileNumber(String mobile) {
        preferences.edit().putString(LOGIN_MOBILE, mobile).apply();
    }

    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Now, in seconds. */
    public static long getSystemTime() {
        // Integer division drops the milliseconds: 12,345 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }
}
