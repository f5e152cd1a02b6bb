/*
 * Checks on the shared pool whether an order is paid and posts the outcome to the callback on the
 * main thread.
 */
package com.solnero.phototranslation.net;

import android.os.Handler;
import android.os.Looper;

import com.solnero.phototranslation.bean.CheckPayStatusResponse;
import com.solnero.phototranslation.util.NetUtils;

import org.json.JSONObject;

/**
 * Asks the pay server whether an H5 (WeChat) order is paid; the answer comes back on the main thread.
 */
public class WeChatPayH5 {
    private final CheckStatusCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface CheckStatusCallBack {
        void CheckStatusComplete(CheckPayStatusResponse response);

        void CheckStatusFailthInfo(String msg);
    }

    public WeChatPayH5(CheckStatusCallBack callBack) {
        this.callBack = callBack;
    }

    public void getCheckStatus(String orderId) {
        ThreadPoolWrapper.getInstance().excuseThread(() -> {
            try {
                JSONObject answer = new JSONObject(NetUtils.requestPayServer("status?orderId=" + orderId, null));
                CheckPayStatusResponse response = new CheckPayStatusResponse(answer.getString("orderId"), answer.getBoolean("paid"));
                // Only a paid answer reaches CheckStatusComplete. An unpaid one goes to
                // CheckStatusFailthInfo with the text "未支付" (not paid), the same path a network or
                // parse error takes, so callers can tell them apart only by the message.
                if (response.paid) {
                    mainHandler.post(() -> callBack.CheckStatusComplete(response));
                } else {
                    mainHandler.post(() -> callBack.CheckStatusFailthInfo("未支付"));
                }
            } catch (Exception e) {
                // String.valueOf turns a null exception message into "null" rather than passing
                // null.
                mainHandler.post(() -> callBack.CheckStatusFailthInfo(String.valueOf(e.getMessage())));
            }
        });
    }
}
