/*
 * Runs SelectimageActivity against a provider registered under the media authority, so its image
 * query sees two fixed images. Choosing both and confirming opens DisposeimageActivity with both
 * paths in grid order. A VIP, bought beforehand through a local PayServer, goes there directly.
 * Anyone else goes there through the trial dialog's confirm button.
 */
package com.solnero.phototranslation.ui.activity;

import static com.solnero.phototranslation.Screens.click;
import static com.solnero.phototranslation.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class SelectimageActivityTest {
    /**
     * Newest first, matching the descending DATE_ADDED values the provider returns.
     */
    private static final String[] PATHS = {"/sdcard/DCIM/new.jpg", "/sdcard/Pictures/old.jpg"};

    /** Stands in for the device's media store: two images, in the order asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{PATHS[0], "new.jpg", 2});
            cursor.addRow(new Object[]{PATHS[1], "old.jpg", 1});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "media" is the authority of MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so
        // ImageModel's query is answered by MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private SelectimageActivity chooseBothAndConfirm() {
        SelectimageActivity select = Robolectric.setupActivity(SelectimageActivity.class);
        RecyclerView grid = select.findViewById(R.id.rv_image_select);
        // Images load on a pool thread and reach the grid through the callback, so the test waits
        // until both cells exist.
        waitFor(() -> grid.getChildCount() == 2);
        click(grid.getChildAt(0));
        click(grid.getChildAt(1));
        click(select.findViewById(R.id.btn_sure_select));
        return select;
    }

    @Test
    public void vipGoesStraightToDisposeWithTheChosenPaths() throws Exception {
        // Port 8089 is the one in NetUtils.PAY_SERVER_URL; the server runs only for the purchase
        // and is stopped before the selection begins.
        PayServer server = new PayServer(8089);
        server.start();
        try {
            Screens.buyVip();
        } finally {
            server.stop();
        }
        Intent dispose = shadowOf(chooseBothAndConfirm()).getNextStartedActivity();
        assertEquals(DisposeimageActivity.class.getName(), dispose.getComponent().getClassName());
        assertEquals(Arrays.asList(PATHS), dispose.getStringArrayListExtra("paths"));
    }

    @Test
    public void nonVipGetsTheTrialDialogWhoseConfirmOpensDispose() {
        SelectimageActivity select = chooseBothAndConfirm();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the trial dialog goes on with the same paths a VIP would get.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList(PATHS), shadowOf(select).getNextStartedActivity().getStringArrayListExtra("paths"));
    }
}
