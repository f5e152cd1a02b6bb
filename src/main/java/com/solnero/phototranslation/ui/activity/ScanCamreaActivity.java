/*
 * Starts the camera capture as soon as it is created, has no layout of its own, and handles the
 * answer in onActivityResult.
 */
package com.solnero.phototranslation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.solnero.phototranslation.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Scanning: asks the device's camera app for a photo, saves it as a JPEG in the app's files folder and
 * hands it to DisposeimageActivity. A cancelled capture closes the screen.
 */
public class ScanCamreaActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void initData() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    @Override
    protected void initView() { }

    @Override
    protected void setContentView() { }

    @Override
    protected String getPackName() {
        return "扫描";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no output Uri given, the camera app returns a small bitmap under the "data" extra;
        // a cancelled capture or missing extras leave photo null.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (requestCode == REQUEST_CAPTURE && photo != null) {
            // The millisecond timestamp in the name keeps successive scans from overwriting each
            // other.
            File file = new File(getFilesDir(), "scan_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Saved as JPEG at quality 90; try-with-resources closes the stream even when
                // writing fails.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(file.getPath());
                DisposeimageActivity.startDisposeimageActivity(this, paths);
            } catch (IOException e) {
                showToast("图片保存失败");
            }
        }
        // Reached whether the photo was saved, failed or cancelled, so this screen does not stay
        // in the back stack.
        finish();
    }

    public static void startScanCamreaActivity(Context context) {
        context.startActivity(new Intent(context, ScanCamreaActivity.class));
    }
}
