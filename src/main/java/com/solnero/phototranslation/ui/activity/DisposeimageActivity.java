/*
 * Takes the image paths passed in the Intent, shows each one scaled to the screen width, and saves
 * a history record for each. BaseActivity runs initView before initData, so the images appear
 * before the records are written.
 */
package com.solnero.phototranslation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.constants.PROFILE;
import com.solnero.phototranslation.db.DBManger;
import com.solnero.phototranslation.ui.BaseActivity;
import com.solnero.phototranslation.util.ImageModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The processing screen: shows the chosen images and saves a history record for each. For a user
 * who is not VIP, today's free trial is then used.
 */
public class DisposeimageActivity extends BaseActivity {
    private static final String EXTRA_PATHS = "paths";

    @Override
    protected void initData() {
        DBManger dbManger = DBManger.getInstance(this);
        for (String path : getIntent().getStringArrayListExtra(EXTRA_PATHS)) {
            File file = new File(path);
            // Each record takes the current time in milliseconds and the file's length in bytes;
            // DBManger.delete later finds it by this path and time.
            dbManger.insert(file.getName(), path, System.currentTimeMillis(), file.length());
        }
        if (!PROFILE.isAuth()) {
            // A VIP user's run does not use up the day's trial.
            PROFILE.putTrial();
        }
    }

    @Override
    protected void initView() {
        LinearLayout images = findViewById(R.id.ll_images_dispose);
        for (String path : getIntent().getStringArrayListExtra(EXTRA_PATHS)) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            // The screen width in pixels is the size asked of ImageModel, and adjustViewBounds
            // keeps the ImageView's height matched to the bitmap's proportions.
            imageView.setImageBitmap(ImageModel.decodeThumbnail(path, getResources().getDisplayMetrics().widthPixels));
            images.addView(imageView);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_disposeimage);
    }

    @Override
    protected String getPackName() {
        return "图片处理";
    }

    public static void startDisposeimageActivity(Context context, ArrayList<String> paths) {
        Intent intent = new Intent(context, DisposeimageActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        context.startActivity(intent);
    }
}
