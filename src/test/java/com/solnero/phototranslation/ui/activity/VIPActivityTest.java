/*
 * Robolectric tests of VIPActivity's pay screen, each run against a local PayServer on port 8089
 * that setUp starts and tearDown stops. Each test presses views by id, then checks the toasts, the
 * forms the server recorded, its status-check counts, or PROFILE's VIP and login state. Checks
 * that depend on work finishing later go through waitFor, which polls a condition rather than
 * asserting once.
 */
package com.solnero.phototranslation.ui.activity;

import static com.solnero.phototranslation.Screens.click;
import static com.solnero.phototranslation.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.Screens;
import com.solnero.phototranslation.constants.PROFILE;
import com.solnero.phototranslation.global.Products;
import com.solnero.phototranslation.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {
    private PayServer server;
    private VIPActivity vip;

    @Before
    public void setUp() throws IOException {
        server = new PayServer(8089);
        server.start();
        // Sign-in runs before the activity is set up, so VIPActivity starts signed in; the
        // signed-out test clears the number afterwards.
        Screens.signIn();
        vip = Robolectric.setupActivity(VIPActivity.class);
    }

    @After
    public void tearDown() {
        // Stopping frees port 8089 so the next test's setUp can bind it again.
        server.stop();
    }

    /**
     * ShadowToast gives null before any toast is shown, and text.equals(null) is false, so this
     * keeps waiting instead of throwing.
     */
    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unpaidAlipayOrderForCardThreeEndsInFailureWithoutVip() {
        // Picking setOutView3 must post Products.scheme_1's price; the PayTask stub answers 6001
        // unless answerPaid(true) was called, so the failure toast follows and no VIP is granted.
        click(vip.findViewById(R.id.setOutView3));
        click(vip.findViewById(R.id.payButton));
        waitForToast("支付失败");
        assertEquals(String.valueOf(Products.scheme_1.price), server.lastOrder().get("price"));
        assertFalse(PROFILE.isAuth());
    }

    @Test
    public void paidAlipayGrantsAMonthOfVipUntilItsExpiry() {
        // The month-ahead time is taken before buying. The 60000 ms tolerance on the later check
        // covers the time the purchase takes and any loss of precision in the stored expiry text.
        Calendar monthAhead = Calendar.getInstance();
        monthAhead.add(Calendar.MONTH, 1);
        Screens.buyVip();
        assertTrue(PROFILE.isAuth());
        assertEquals(monthAhead.getTimeInMillis(), DateUtils.parseLongTime(PROFILE.getVIPTime()), 60000);

        // Moving the stored expiry into the past turns isAuth false, so the check depends on that
        // date and not on a flag set by the purchase.
        PROFILE.putVIPTime("2020-01-01 00:00:00");
        assertFalse(PROFILE.isAuth());
    }

    @Test
    public void weChatPayNeedsWeChatInstalled() {
        // No WeChat package is registered in Robolectric's package manager here, so paying must
        // stop at the not-installed toast.
        click(vip.findViewById(R.id.weChatPayView));
        click(vip.findViewById(R.id.payButton));
        waitForToast("尚未安装微信！");
    }

    @Test
    public void weChatPayOpensTheOrdersPageThenChecksItsStatusAgainUntilPaid() {
        // Registering a package named com.tencent.mm in the shadow package manager is enough for
        // the app to treat WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(vip.findViewById(R.id.weChatPayView));
        click(vip.findViewById(R.id.payButton));
        // Both the posted order and the started page are waited for. peekNextStartedActivity
        // leaves the intent in place so getNextStartedActivity can still take it.
        waitFor(() -> server.lastOrder() != null && shadowOf(vip).peekNextStartedActivity() != null);
        Intent page = shadowOf(vip).getNextStartedActivity();
        String orderId = server.lastOrder().get("orderId");
        assertEquals("http://127.0.0.1:8089/pay?orderId=" + orderId, page.getStringExtra("url"));

        // Tearing down the pay page leads to a first status check, answered unpaid because
        // markPaid has not run yet. After markPaid, VIP must be granted with exactly two checks
        // counted.
        ActivityController<WeChatWebPay> controller = Robolectric.buildActivity(WeChatWebPay.class, page).setup();
        WebView webView = controller.get().findViewById(R.id.wv_pay);
        assertEquals(page.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        controller.pause().stop().destroy();
        waitFor(() -> server.statusChecks(orderId) == 1);
        server.markPaid(orderId);
        waitFor(PROFILE::isAuth);
        assertEquals(2, server.statusChecks(orderId));
    }

    @Test
    public void payWhenSignedOutOpensLoginWhichKeepsOnlyANumber() {
        // An empty login number makes the pay button open LoginActivity instead of paying.
        PROFILE.putLoginMobileNumber("");
        click(vip.findViewById(R.id.payButton));
        Activity login = Screens.next(vip);
        assertEquals(LoginActivity.class, login.getClass());
        // With no number entered, login shows a prompt toast, stays open and leaves PROFILE signed
        // out.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(PROFILE.isLogin() || login.isFinishing());

        ((EditText) login.findViewById(R.id.et_mobile_login)).setText("13900139000");
        click(login.findViewById(R.id.btn_login));
        assertEquals("13900139000", PROFILE.getLoginMobileNumber());
        assertTrue(login.isFinishing());
    }

    @Test
    public void backReturnsOkWithRefresh() {
        // Back must finish with RESULT_OK and isRefresh true, so the caller knows to refresh.
        click(vip.findViewById(R.id.backView));
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertTrue(shadowOf(vip).getResultIntent().getBooleanExtra("isRefresh", false));
        assertTrue(vip.isFinishing());
    }
}
