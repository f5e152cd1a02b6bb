/*
 * Sells VIP plans: the user picks one of three plans and one of two payment methods, pays, and on
 * success VIP status and an expiry time are stored in PROFILE. orderInfo holds the chosen plan's
 * title and price and, once fetched, an order id; updateSet and updatePayWay write into it and
 * into payWayIndex. Pressing pay requests the phone-state permission. pay() then first obtains an
 * order id through CheckOderId, and orderIdComplete either re-enters pay() for Alipay or opens a
 * WeChat web payment page. A broadcast with ACTION_WX_PAY_BACK starts a status check through
 * WeChatPayH5, retried through mHandler until success or the twentieth failure.
 */
package com.solnero.phototranslation.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.bean.CheckPayStatusResponse;
import com.solnero.phototranslation.bean.OrderInfo;
import com.solnero.phototranslation.constants.PROFILE;
import com.solnero.phototranslation.global.Products;
import com.solnero.phototranslation.net.CheckOderId;
import com.solnero.phototranslation.net.DelayTimerServiceSend;
import com.solnero.phototranslation.net.ThreadPoolWrapper;
import com.solnero.phototranslation.net.WeChatPayH5;
import com.solnero.phototranslation.pay.AliPay;
import com.solnero.phototranslation.ui.BaseActivity;
import com.solnero.phototranslation.ui.view.IDialog;
import com.solnero.phototranslation.util.DateUtils;
import com.solnero.phototranslation.util.FileUtils;
import com.solnero.phototranslation.util.NetUtils;
import com.solnero.phototranslation.util.StrUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @name VIPActivity
 * @package com.solnero.phototranslation.ui.activity
 */
public class VIPActivity extends BaseActivity implements CheckOderId.OrderIdCallBack, WeChatPayH5.CheckStatusCallBack {
    @BindView(R.id.weChatImage)
    ImageView weChatImage;
    @BindView(R.id.alyImage)
    ImageView alyImage;
    /**
     * For each plan N, setOutViewN and setInViewN carry the highlight backgrounds and
     * setSelectViewN is the selection mark; updateSet switches all nine together.
     */
    @BindView(R.id.setOutView1)
    View setOutView1;
    @BindView(R.id.setInView1)
    View setInView1;
    @BindView(R.id.setSelectView1)
    View setSelectView1;
    @BindView(R.id.setOutView2)
    View setOutView2;
    @BindView(R.id.setInView2)
    View setInView2;
    @BindView(R.id.setSelectView2)
    View setSelectView2;
    @BindView(R.id.setOutView3)
    View setOutView3;
    @BindView(R.id.setInView3)
    View setInView3;
    @BindView(R.id.setSelectView3)
    View setSelectView3;

    /**
     * 1 means Alipay and 2 means WeChat; pay() and onSuccess treat any value other than 1 as
     * WeChat.
     */
    private int payWayIndex = 1;
    /**
     * Created in onCreate; its order id stays empty until orderIdComplete stores one, and later
     * calls to pay() reuse that id.
     */
    private OrderInfo orderInfo;
    private CheckOderId checkOderId;

    private WXResultReceiver resultReceiver;
    private ProgressDialog dialog;

    public static final String ACTION_WX_PAY_BACK = "cn.solnero.wx.payback";
    WeChatPayH5 api;

    /**
     * Counts payment-status checks: starts at 1, grows on each delayed retry, and is reset to 1
     * after the twentieth failure.
     */
    private int reQuestCount = 1;

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper. Message 100004 is the code reGetTime hands to DelayTimerServiceSend;
     * any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100004:
                    //延时后再次查询支付状态
                    reQuestCount = reQuestCount + 1;
                    api.getCheckStatus(orderInfo.getOrderId());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver();
        // Starts on scheme_3, which matches what updateSet(1) below writes, and Alipay is
        // preselected.
        orderInfo = new OrderInfo(Products.scheme_3.name, Products.scheme_3.price,null,null);
        api = new WeChatPayH5(this);
        checkOderId = new CheckOderId(this);
        updateSet(1);
        updatePayWay(1);
    }

    /**
     * Only 1 and 2 change the icons, but any value is still stored in payWayIndex.
     */
    private void updatePayWay(int i) {
        payWayIndex = i;
        switch (i) {
            case 1:
                alyImage.setImageResource(R.mipmap.media_select);
                weChatImage.setImageResource(R.mipmap.media_unselect);
                break;
            case 2:
                alyImage.setImageResource(R.mipmap.media_unselect);
                weChatImage.setImageResource(R.mipmap.media_select);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setContentView() {

    }

    @Override
    protected String getPackName() {
        return null;
    }
    @OnClick({R.id.alyPayView, R.id.setOutView1, R.id.setOutView2, R.id.setOutView3, R.id.payButton, R.id.backView, R.id.weChatPayView})
    public void onClickListener(View view) {
        switch (view.getId()) {
            // Returns RESULT_OK with isRefresh set to true so the calling screen can refresh its
            // state.
            case R.id.backView:
                Intent intent = new Intent();
                intent.putExtra("isRefresh", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.payButton:
                // pay() runs only if READ_PHONE_STATE is granted; a denial shows a toast and
                // nothing else.
                requestPermission(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean)
                            throws Exception {
                        if (!aBoolean) {
                            showToast("支付需要相对应的权限");
                        } else {
                            pay();
                        }
                    }
                }, Manifest.permission.READ_PHONE_STATE);
                break;
            case R.id.weChatPayView:
                updatePayWay(2);
                break;
            case R.id.alyPayView:
                updatePayWay(1);
                break;
            case R.id.setOutView1:
                updateSet(1);
                break;
            case R.id.setOutView2:
                updateSet(2);
                break;
            case R.id.setOutView3:
                updateSet(3);
                break;
        }
    }

    /**
     * View index and scheme number run in reverse: view 1 is scheme_3, view 2 is scheme_2, view 3
     * is scheme_1. Values other than 1 to 3 change nothing.
     */
    private void updateSet(int index) {
        switch (index) {
            case 1:
                orderInfo.setPrice(Products.scheme_3.price);
                orderInfo.setTitle(Products.scheme_3.name);
                setOutView1.setBackgroundResource(R.drawable.shape_rect_yellow_deep5);
                setInView1.setBackgroundResource(R.drawable.shape_rect_yellow_light5);
                setSelectView1.setVisibility(View.VISIBLE);

                setOutView2.setBackgroundResource(R.drawable.shape_rect_black5);
                setInView2.setBackgroundResource(R.drawable.shape_rect_white5);
                setSelectView2.setVisibility(View.GONE);

                setOutView3.setBackgroundResource(R.drawable.shape_rect_black5);
                setInView3.setBackgroundResource(R.drawable.shape_rect_white5);
                setSelectView3.setVisibility(View.GONE);

                break;
            case 2:
                orderInfo.setPrice(Products.scheme_2.price);
                orderInfo.setTitle(Products.scheme_2.name);

                setOutView1.setBackgroundResource(R.drawable.shape_rect_black5);
                setInView1.setBackgroundResource(R.drawable.shape_rect_white5);
                setSelectView1.setVisibility(View.GONE);

                setOutView2.setBackgroundResource(R.drawable.shape_rect_yellow_deep5);
                setInView2.setBackgroundResource(R.drawable.shape_rect_yellow_light5);
                setSelectView2.setVisibility(View.VISIBLE);

                setOutView3.setBackgroundResource(R.drawable.shape_rect_black5);
                setInView3.setBackgroundResource(R.drawable.shape_rect_white5);
                setSelectView3.setVisibility(View.GONE);
                break;
            case 3:
                orderInfo.setPrice(Products.scheme_1.price);
                orderInfo.setTitle(Products.scheme_1.name);
                setOutView1.setBackgroundResource(R.drawable.shape_rect_black5);
                setInView1.setBackgroundResource(R.drawable.shape_rect_white5);
                setSelectView1.setVisibility(View.GONE);

                setOutView2.setBackgroundResource(R.drawable.shape_rect_black5);
                setInView2.setBackgroundResource(R.drawable.shape_rect_white5);
                setSelectView2.setVisibility(View.GONE);

                setOutView3.setBackgroundResource(R.drawable.shape_rect_yellow_deep5);
                setInView3.setBackgroundResource(R.drawable.shape_rect_yellow_light5);
                setSelectView3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Checks run in order: login (otherwise it opens login and stops), unique id, bound mobile
     * number, then network. With no order id yet, it shows a progress dialog and requests one, and
     * orderIdComplete continues the flow. With an order id, Alipay is paid directly, while WeChat
     * requests an order again so that orderIdComplete receives the payment URL.
     */
    private void pay() {
        if (!PROFILE.isLogin()) {
            LoginActivity.startLoginActivity(this);
        } else {
            String uniqueId = PROFILE.getUniqueId(this);
            if (TextUtils.isEmpty(uniqueId)) {
                showToast("获取DEVICE_ID失败!");
            } else {
                String mobile = PROFILE.getLoginMobileNumber();
                if (TextUtils.isEmpty(mobile)) {
                    showToast("手机号未绑定!");
                } else if (!NetUtils.isNetworkAvailable(this)) {
                    showToast("网络错误，请检查网络！");
                } else {
                    // Whole seconds since the epoch, so 12345678 ms becomes "12345". The same
                    // string is sent with the request and hashed with a fixed prefix, keeping the
                    // first ten characters of the digest as the signature.
                    String time = String.valueOf(System.currentTimeMillis() / 1000);
                    if (TextUtils.isEmpty(orderInfo.getOrderId())) {
                        dialog = ProgressDialog.show(this, "提示", "正在生成订单...");
                        checkOderId.getOrderId("拍照翻译大师", String.valueOf(orderInfo.getPrice()), StrUtil.VERSION_NAME(this), mobile, "315", uniqueId, time, FileUtils.md5("YOUR_PAY_SALT" + time).substring(0, 10), "");
                    } else {
                        // Closes any earlier progress dialog before a new one replaces the
                        // reference, so the old one cannot be left on screen.
                        dissProDialog();
                        dialog = ProgressDialog.show(this, "提示", "正在支付中...");
                        Map<String, String> payInfo = new HashMap<>();
                        if (payWayIndex == 1) {
                            requestAliPay(mobile, uniqueId, time, FileUtils.md5("YOUR_PAY_SALT" + time).substring(0, 10));
                            payInfo.put("支付方式","支付宝");
                        } else {
                            // WeChat must be installed before an order is requested;
                            // orderIdComplete checks this again before opening the payment page.
                            if (!NetUtils.isWeixinAvilible(this)) {
                                dissProDialog();
                                showToast("尚未安装微信！");
                                return;
                            }
                            checkOderId.getOrderId("拍照翻译大师", String.valueOf(orderInfo.getPrice()), StrUtil.VERSION_NAME(this), mobile, "315", uniqueId, time, FileUtils.md5("YOUR_PAY_SALT" + time).substring(0, 10), "");
                            payInfo.put("支付方式","微信");
                        }
                        // An analytics event records each payment attempt with its method;
                        // onSuccess records a second one that also includes the price.
                        MobclickAgent.onEventValue(this,"event_pay",payInfo,0);
                    }
                }
            }
        }
    }

    /**
     * onFail is moved to the UI thread before onFailed runs, onComplete calls onSuccess directly,
     * and cancelProcessDialog only closes the progress dialog. The stored order id is passed as
     * the last argument.
     */
    private void requestAliPay(String mobile, String uniqueId, String time, String md5) {
        AliPay pay = new AliPay(this,  new AliPay.CallBack() {
            @Override
            public void onComplete() {
                onSuccess();
            }

            @Override
            public void onFail(String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailed();
                    }
                });
            }

            @Override
            public void cancelProcessDialog() {
                dissProDialog();
            }
        });
        pay.pay("拍照翻译大师", String.valueOf(orderInfo.getPrice()), StrUtil.VERSION_NAME(this), mobile, "315", uniqueId, time, md5, "", orderInfo.getOrderId());
    }

    @Override
    public void orderIdComplete(String orderId, String url) {
        // Only the first order id is kept; ids from later requests are ignored, but their URL is
        // still used.
        if (TextUtils.isEmpty(orderInfo.getOrderId())) {
            orderInfo.setOrderId(orderId);
        }
        // With an id stored and WeChat chosen, the URL from this response opens WeChatWebPay.
        // Otherwise pay() runs again, and once an id is stored it takes the Alipay branch.
        if (!TextUtils.isEmpty(orderInfo.getOrderId()) && payWayIndex == 2) {
            dissProDialog();
            if (!NetUtils.isWeixinAvilible(this)) {
                showToast("尚未安装微信！");
            } else {
                Intent intent = new Intent(this, WeChatWebPay.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

        } else {
            pay();
        }
    }

    /**
     * A failed order request closes the progress dialog and leaves the order id empty, so the next
     * press of pay starts over.
     */
    @Override
    public void orderIdFailthInfo(String msg) {
        showToast("订单号请求失败，请检查网络");
        dissProDialog();
    }

    /**
     * Any completed status check counts as a successful payment.
     */
    @Override
    public void CheckStatusComplete(CheckPayStatusResponse response) {
        dissProDialog();
        onSuccess();
    }

    /**
     * Runs DelayTimerServiceSend on the shared pool with mHandler and code 100004, the code
     * handleMessage waits for to query the status again.
     */
    private void reGetTime() {
        ThreadPoolWrapper.getInstance().excuseThread(new DelayTimerServiceSend(mHandler, 100004));
    }

    @Override
    public void CheckStatusFailthInfo(String msg) {
        // The counter is 1 on the first failure and grows before each retry, so the failure seen
        // at 20 ends the loop after twenty checks. Resetting it to 1 gives a later broadcast a
        // full set of retries.
        if (reQuestCount == 20) {
            reQuestCount = 1;
            dissProDialog();
            onFailed();
            Toast.makeText(this, "由于网络原因，VIP权限可能有延迟；购买20分钟后仍未开通请尝试重新登录", Toast.LENGTH_SHORT).show();
        } else {
            reGetTime();
        }
    }

    private void dissProDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onFailed() {
        dissProDialog();
        showToast("支付失败");
    }

    /**
     * VIP time is extended from the stored expiry if one exists. Otherwise it starts from
     * PROFILE's system time with "000" appended, so "1234" becomes "1234000".
     */
    public void onSuccess() {
        dissProDialog();
        PROFILE.putAuth(true);
        PROFILE.putWXPrice(String.valueOf(orderInfo.getPrice()));
        Date dateTime;
        if (TextUtils.isEmpty(PROFILE.getVIPTime())) {
            dateTime = DateUtils.getStrDateTime(PROFILE.getSystemTime() + "000");
        } else {
            dateTime = new Date(DateUtils.parseLongTime(PROFILE.getVIPTime()));
        }
        // The plan is found by comparing prices: scheme_1 uses lastMonthTime, scheme_2 uses
        // lastYearTime and scheme_3 uses lastThreeYearTime. A result is stored only when it is
        // non-empty, and a price matching no plan sets auth back to false.
        if (Products.scheme_1.price == orderInfo.getPrice()) {
            String lastMonthTime = DateUtils.lastMonthTime(dateTime);
            if (!TextUtils.isEmpty(lastMonthTime)) {
                PROFILE.putVIPTime(lastMonthTime);
            }
        } else if (Products.scheme_2.price == orderInfo.getPrice()) {
            String lastYearTime = DateUtils.lastYearTime(dateTime);
            if (!TextUtils.isEmpty(lastYearTime)) {
                PROFILE.putVIPTime(lastYearTime);
            }
        } else if (Products.scheme_3.price == orderInfo.getPrice()) {
            String lastThreeYearTime = DateUtils.lastThreeYearTime(dateTime);
            if (!TextUtils.isEmpty(lastThreeYearTime)) {
                PROFILE.putVIPTime(lastThreeYearTime);
            }
        }else {
            PROFILE.putAuth(false);
        }
        Map<String,String> payInfo = new HashMap<>();
        if (payWayIndex == 1){
            payInfo.put("支付方式","支付宝");
        }else {
            payInfo.put("支付方式","微信");
        }
        payInfo.put("套餐价格",String.valueOf(orderInfo.getPrice()));
        MobclickAgent.onEventValue(this,"event_pay",payInfo,0);

        // The activity closes only after the user confirms the success dialog.
        new IDialog.Builder(this)
                .setMsg("支付成功")
                .setNegativeButton("确定", new IDialog.onNegativeListener() {
                    @Override
                    public void onNegative(AlertDialog dialog) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(resultReceiver);
    }

    private void registerReceiver() {
        resultReceiver = new WXResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WX_PAY_BACK);
        registerReceiver(resultReceiver, filter);
    }


    /**
     * Inner class so it can reach dialog, api and orderInfo. Each broadcast shows a fresh progress
     * dialog and checks the stored order id; the result arrives in CheckStatusComplete or
     * CheckStatusFailthInfo.
     */
    class WXResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            dialog = ProgressDialog.show(VIPActivity.this, "提示", "支付校验中...");
            api.getCheckStatus(orderInfo.getOrderId());
        }
    }


}
