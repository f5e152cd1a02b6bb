/*
 * Takes a mobile number from the text field and stores it in PROFILE, where a non-empty number is
 * all that PROFILE.isLogin checks.
 */
package com.solnero.phototranslation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.constants.PROFILE;
import com.solnero.phototranslation.ui.BaseActivity;

/**
 * Sign-in: keeps the mobile number as the signed-in user's. The sign-in service itself is not rebuilt.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void initData() { }

    @Override
    protected void initView() {
        EditText mobile = findViewById(R.id.et_mobile_login);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Trimmed first, so input of only spaces counts as empty and shows the prompt instead
            // of being stored.
            String number = mobile.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                showToast("请输入手机号");
            } else {
                PROFILE.putLoginMobileNumber(number);
                // Closing returns to the screen that opened this one, which can then read the
                // number from PROFILE.
                finish();
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected String getPackName() {
        return "登录";
    }

    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
