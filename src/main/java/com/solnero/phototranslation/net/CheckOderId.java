/*
 * Requests a new order from the pay server. The form is built on the calling thread, the request
 * runs on the shared pool, and the result reaches the callback through a main-thread Handler.
 */
package com.solnero.phototranslation.net;

import android.os.Handler;
import android.os.Looper;

import com.solnero.phototranslation.util.NetUtils;

import org.json.JSONObject;

/**
 * Asks the pay server for a new order; the answer comes back on the main thread.
 */
public class CheckOderId {
    private final OrderIdCallBack callBack;
    /**
     * Bound to the main looper, so the callbacks run on the UI thread whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OrderIdCallBack {
        void orderIdComplete(String orderId, String url);

        void orderIdFailthInfo(String msg);
    }

    public CheckOderId(OrderIdCallBack callBack) {
        this.callBack = callBack;
    }

    public void getOrderId(String subject, String price, String version, String mobile, String appId,
                           String deviceId, String time, String sign, String remark) {
        String form = NetUtils.orderForm(subject, price, version, mobile, appId, deviceId, time, sign, remark);
        ThreadPoolWrapper.getInstance().excuseThread(() -> {
            try {
                JSONObject answer = new JSONObject(NetUtils.requestPayServer("order", form));
                String orderId = answer.getString("orderId");
                String url = answer.getString("url");
                mainHandler.post(() -> callBack.orderIdComplete(orderId, url));
            } catch (Exception e) {
                // Covers network errors and answers that lack orderId or url, since getString
                // throws on a missing key; a null message arrives as "null".
                mainHandler.post(() -> callBack.orderIdFailthInfo(String.valueOf(e.getMessage())));
            }
        });
    }
}
