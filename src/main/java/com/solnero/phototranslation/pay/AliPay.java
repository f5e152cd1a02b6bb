/*
 * Builds the Alipay order string and runs the Alipay SDK's payment on the shared pool, because
 * payV2 blocks until the user finishes. It then reports the outcome on the UI thread.
 */
package com.solnero.phototranslation.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.solnero.phototranslation.net.ThreadPoolWrapper;
import com.solnero.phototranslation.util.NetUtils;

import java.util.Map;

/**
 * Pays an order through Alipay off the main thread; the answer comes back on the main thread.
 */
public class AliPay {
    private static final String PAID = "9000";
    private final Activity activity;
    private final CallBack callBack;

    public interface CallBack {
        void onComplete();

        void onFail(String errMsg);

        void cancelProcessDialog();
    }

    public AliPay(Activity activity, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void pay(String subject, String price, String version, String mobile, String appId, String deviceId,
                    String time, String sign, String remark, String orderId) {
        String orderInfo = NetUtils.orderForm(subject, price, version, mobile, appId, deviceId, time, sign, remark, orderId);
        ThreadPoolWrapper.getInstance().excuseThread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            // cancelProcessDialog comes first on every outcome, so the progress dialog closes
            // before onComplete or onFail. Only a resultStatus equal to PAID counts as success;
            // any other, including a missing one, goes to onFail with the memo text, which may be
            // null.
            activity.runOnUiThread(() -> {
                callBack.cancelProcessDialog();
                if (PAID.equals(result.get("resultStatus"))) {
                    callBack.onComplete();
                } else {
                    callBack.onFail(result.get("memo"));
                }
            });
        });
    }
}
