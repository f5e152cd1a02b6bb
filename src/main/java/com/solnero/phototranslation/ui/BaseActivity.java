/*
 * Gives every screen one start-up order and shared helpers. onCreate calls setContentView,
 * initView and initData in that order, so views exist before they are looked up and data arrives
 * after the views are ready. It also wraps runtime permission requests so that a consumer hears a
 * single yes or no.
 */
package com.solnero.phototranslation.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

/**
 * Base of every screen: onCreate builds the content view, then the views, then the data.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1;
    private Consumer<Boolean> permissionConsumer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initView();
        initData();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setContentView();

    protected abstract String getPackName();

    public void startActivity(Class<?> clazz, Bundle extras, boolean finishThis) {
        Intent intent = new Intent(this, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // finish runs after startActivity, so the new screen replaces this one in the back stack.
        if (finishThis) {
            finish();
        }
    }

    /**
     * Tells consumer whether every permission is granted: at once when they already are, otherwise
     * once the user has answered the system's request.
     */
    public void requestPermission(Consumer<Boolean> consumer, String... permissions) {
        for (String permission : permissions) {
            // One missing permission is enough to request the whole list again, and permissions
            // already granted come back granted. Only one consumer is kept, so a second request
            // made before the answer replaces the first.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionConsumer = consumer;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        accept(consumer, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionConsumer == null) {
            return;
        }
        // An empty result, which a cancelled request gives, counts as denied. Otherwise each
        // permission must be granted, so [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Consumer<Boolean> consumer = permissionConsumer;
        // Cleared before the call, so the consumer can start a new request without it being wiped
        // afterwards.
        permissionConsumer = null;
        accept(consumer, granted);
    }

    private void accept(Consumer<Boolean> consumer, boolean granted) {
        try {
            consumer.accept(granted);
        } catch (Exception e) {
            // Consumer.accept declares Exception, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public void snackShow(int resId) {
        Snackbar.make(findViewById(android.R.id.content), resId, Snackbar.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
