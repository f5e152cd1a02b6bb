/*
 * Splash screen that shows the app version and opens MainActivity after three seconds. initView
 * fills in the version text and starts an RxJava timer. The timer's Disposable is kept so
 * onDestroy can cancel it.
 */
package com.solnero.phototranslation.ui.activity;

import android.widget.TextView;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.ui.BaseActivity;
import com.solnero.phototranslation.util.StrUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎页
 *
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * The pending timer subscription, assigned in delayTurnOn and disposed in onDestroy.
     */
    private Disposable delayDisposable;

    @Override
    protected void initData() { }

    @Override
    protected void initView() {
        TextView txtInfo = findViewById(R.id.txt_info_welcome);

        // The label is "版本:V" followed by whatever StrUtil.VERSION_NAME returns for this context.
        txtInfo.setText("版本:V"+ StrUtil.VERSION_NAME(this));

        delayTurnOn();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected String getPackName() {
        return "欢迎页";
    }

    protected void delayTurnOn(){
        // Emits a single item after 3 seconds and delivers it on the main thread, so accept can
        // start an activity directly.
        delayDisposable = Observable
                .just(1)
                .delay(3, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        onActivityFinish();
                    }
                });
    }

    private void onActivityFinish() {
        // Opens MainActivity through the base class helper, with null as the second argument and
        // true as the third.
        startActivity(MainActivity.class, null, true);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the 3 s are up cancels the start of MainActivity.
        delayDisposable.dispose();
        super.onDestroy();
    }

}
