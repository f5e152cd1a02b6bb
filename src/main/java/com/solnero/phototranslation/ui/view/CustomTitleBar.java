/*
 * Builds a horizontal bar of three TextViews in code: a back arrow that stays hidden until
 * setNegativeListener both shows it and wires its click, a title that takes the width the side
 * views leave, and a right-hand text. The title can come from the layout at inflation and be
 * replaced later through setTitle.
 */
package com.solnero.phototranslation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a back control on the left (shown once setNegativeListener is given), the
 * title, which a layout may give as android:title, and a text on the right.
 */
public class CustomTitleBar extends LinearLayout {
    private final TextView back;
    private final TextView title;
    private final TextView right;

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = addText("<", 0);
        back.setVisibility(GONE);
        title = addText(null, 1);
        title.setGravity(Gravity.CENTER);
        right = addText(null, 0);
        // A one-element attribute array, so index 0 below is android.R.attr.title; getText gives
        // null when the layout omits it, and the title then shows empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        title.setText(array.getText(0));
        array.recycle();
    }

    private TextView addText(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(18);
        view.setPadding(32, 24, 32, 24);
        // Weight 0 wraps the text; a nonzero weight uses width 0, so the view gets only the space
        // the two side views leave.
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        back.setVisibility(VISIBLE);
        back.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        right.setText(text);
    }
}
