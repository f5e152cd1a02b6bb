/*
 * Checks two ways into DisposeimageActivity. Given image paths in its "paths" extra, it stores one
 * history record per path, with the file's name, path and byte size, and marks the day's trial as
 * used. ScanCamreaActivity starts the camera, saves the returned thumbnail into the app's files
 * directory and passes that path to DisposeimageActivity, finishing itself whether or not a photo
 * came back.
 */
package com.solnero.phototranslation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.solnero.phototranslation.Screens;
import com.solnero.phototranslation.constants.PROFILE;
import com.solnero.phototranslation.db.DBManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DisposeimageActivityTest {

    @Test
    public void savesARecordPerImageAndUsesTodaysTrial() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 1234 zero bytes give a known size to compare read_size against.
        File photo = new File(app.getFilesDir(), "photo.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[1234]);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The trial is unused before the activity runs, so the later check shows the activity used
        // it.
        assertFalse(PROFILE.isTrial());
        // The record exists right after setup, with no looper idling.
        Robolectric.buildActivity(DisposeimageActivity.class, new Intent().putStringArrayListExtra("paths", paths)).setup();

        Cursor cursor = DBManger.getInstance(app).getCollection();
        assertTrue(cursor.moveToFirst());
        assertEquals("photo.jpg", cursor.getString(cursor.getColumnIndex("read_name")));
        assertEquals(photo.getPath(), cursor.getString(cursor.getColumnIndex("file_path")));
        assertEquals(1234, cursor.getLong(cursor.getColumnIndex("read_size")));
        cursor.close();
        assertTrue(PROFILE.isTrial());
        // The trial counts for the day it was used only.
        app.getSharedPreferences("profile", Context.MODE_PRIVATE).edit().putString("trial_day", "2020-01-01").apply();
        // The apply above updates the in-memory preferences at once, so isTrial sees the earlier
        // day immediately.
        assertFalse(PROFILE.isTrial());
    }

    @Test
    public void scanSavesTheCameraPhotoForDisposeAndClosesWhenCancelled() {
        ScanCamreaActivity scan = Robolectric.setupActivity(ScanCamreaActivity.class);
        // Creating the activity starts the camera at once, so its intent is the first one
        // recorded.
        Intent capture = shadowOf(scan).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The result carries a 40 by 30 bitmap under "data", the extra in which a capture result
        // returns its thumbnail.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        Activity dispose = Screens.next(scan);
        assertEquals(DisposeimageActivity.class, dispose.getClass());
        File saved = new File(dispose.getIntent().getStringArrayListExtra("paths").get(0));
        assertTrue(saved.getParentFile().equals(scan.getFilesDir()) && saved.length() > 0);
        assertTrue(scan.isFinishing());

        ScanCamreaActivity cancelled = Robolectric.setupActivity(ScanCamreaActivity.class);
        // A cancelled capture starts nothing further and still finishes the activity.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());
    }
}
