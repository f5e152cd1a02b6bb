package com.solnero.phototranslation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class NetUtils {
    /** The pay server's address: this machine. */
    public static final String PAY_SERVER_URL = "http://127.0.0.1:8089/";
    /** The names of an order's fields, in the order VIPActivity passes them. */
    private static final String[] ORDER_KEYS = {"subject", "price", "version", "mobile", "appId", "deviceId", "time", "sign", "remark", "orderId"};

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether WeChat (package com.tencent.mm) is installed. */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An order's fields as a url-encoded form, values in the order of ORDER_KEYS. */
    public static String orderForm(String... values) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < values.length; i++) {
                form.append(i == 0 ? "" : "&").append(ORDER_KEYS[i]).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    /** Asks the pay server for path: a POST of form, or a GET where form is null. Returns the body. */
    public static String requestPayServer(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(PAY_SERVER_URL + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (form != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
                return body.useDelimiter("\\A").next();
            }
        } finally {
            connection.disconnect();
        }
    }
}
