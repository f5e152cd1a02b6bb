package com.solnero.phototranslation.ui.activity;

import android.view.View;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.ui.BaseActivity;

/**
 * The main screen: the history tab (HistoryOCRFragment, placed by the layout) over the bottom tab bar.
 */
public class MainActivity extends BaseActivity {
    private View bottomBar;

    @Override
    protected void initData() { }

    @Override
    protected void initView() {
        bottomBar = findViewById(R.id.ll_bottom_main);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected String getPackName() {
        return "首页";
    }

    /** Shows or hides the bottom tab bar. */
    public void showBottom(boolean show) {
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
