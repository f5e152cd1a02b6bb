/*
 * Drives MainActivity's history list under Robolectric against the DBManger database. Records
 * inserted through DBManger appear after a resume, newest first, and the search field narrows the
 * list. Edit mode swaps the bottom bar for the batch bar, and a confirmed batch delete removes the
 * checked row from both the list and the database. The last test checks that the pick option
 * starts SelectimageActivity only once the needed permissions are granted.
 */
package com.solnero.phototranslation.ui;

import static com.solnero.phototranslation.Screens.click;
import static com.solnero.phototranslation.Screens.texts;
import static com.solnero.phototranslation.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.Screens;
import com.solnero.phototranslation.db.DBManger;
import com.solnero.phototranslation.ui.activity.MainActivity;
import com.solnero.phototranslation.ui.activity.SelectimageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryOCRFragmentTest {
    /**
     * The same DBManger the activity reads, so rows inserted here reach its list.
     */
    private final DBManger db = DBManger.getInstance(RuntimeEnvironment.getApplication());

    /**
     * The list fills in asynchronously, so this idles the main looper until the adapter reports
     * count items and count rows have been laid out.
     */
    private static RecyclerView listOnceLoaded(MainActivity main, int count) {
        RecyclerView list = main.findViewById(R.id.rcy_history);
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    @Test
    public void resumeListsSavedRecordsNewestFirstAndSearchNarrowsThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View nothing = main.findViewById(R.id.rl_history_nothing);
        // With no records the empty panel shows; waiting for it makes sure the first load is done
        // before the inserts.
        waitFor(() -> nothing.getVisibility() == View.VISIBLE);

        db.insert("menu.jpg", "/sdcard/menu.jpg", 1000, 2048);
        db.insert("sign.jpg", "/sdcard/sign.jpg", 2000, 4096);
        // Rows inserted after the first load appear only once the activity resumes.
        controller.pause().resume();
        RecyclerView list = listOnceLoaded(main, 2);
        assertEquals(View.GONE, nothing.getVisibility());
        List<String> shown = texts(list);
        // Each row gives three texts, so the second row's name is at index 3; sign.jpg, inserted
        // with the larger third argument, comes first.
        assertEquals(Arrays.asList("sign.jpg", "menu.jpg"), Arrays.asList(shown.get(0), shown.get(3)));

        EditText search = main.findViewById(R.id.tv_toolbar_search);
        search.setText("men");
        // The adapter count changes as soon as the text is set, before any layout, so the
        // filtering is synchronous; the wait below covers only the row views.
        assertEquals(1, list.getAdapter().getItemCount());
        listOnceLoaded(main, 1);
        assertEquals("menu.jpg", texts(list).get(0));
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());

        // Leaving the screen in edit mode brings the bottom bar back with the list.
        click(Screens.withText(main.getWindow().getDecorView(), "编辑"));
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom_main).getVisibility());
    }

    @Test
    public void batchDeleteRemovesTheChosenRecordsFromTheDatabase() {
        // Inserted before setup, so the first load already holds both records.
        db.insert("menu.jpg", "/sdcard/menu.jpg", 1000, 2048);
        db.insert("sign.jpg", "/sdcard/sign.jpg", 2000, 4096);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = listOnceLoaded(main, 2);

        click(Screens.withText(main.getWindow().getDecorView(), "编辑"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.batch_operation).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_bottom_main).getVisibility());
        // Rows are newest first, so the first row's checkbox marks sign.jpg.
        click(list.getChildAt(0).findViewById(R.id.cb_history_item));
        click(main.findViewById(R.id.bat_delete));
        // The delete asks for confirmation; its positive button carries it out.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom_main).getVisibility());
        ((EditText) main.findViewById(R.id.tv_toolbar_search)).setText("sign");
        // Searching for sign finds nothing, so the removed row was sign.jpg and not menu.jpg.
        assertEquals(0, list.getAdapter().getItemCount());
        // The database keeps only menu.jpg, so the delete reached storage as well as the adapter.
        Cursor cursor = db.getCollection();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("menu.jpg", cursor.getString(cursor.getColumnIndex("read_name")));
        cursor.close();
    }

    @Test
    public void pickButtonOpensSelectimageOnlyWithThePermissions() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first tv_2 click, made without permissions, requests them instead of starting
        // anything.
        click(main.findViewById(R.id.img_publish));
        click(main.findViewById(R.id.tv_2));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Dropped so that the next read reports only what follows the denial.
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog
        // Every requested permission is answered as denied.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertNull(shadowOf(main).getNextStartedActivity());

        // With all three granted, the next click skips the request and opens SelectimageActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.tv_2));
        assertEquals(SelectimageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
