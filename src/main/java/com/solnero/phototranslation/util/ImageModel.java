/*
 * Queries the media store on the app's thread pool for each image's path, name and DATE_ADDED,
 * newest first. It groups the images into folders by parent directory and hands the list to a
 * callback. The same Image object sits both in the all-images folder and in its directory's
 * folder. decodeThumbnail separately reads an image's bounds, picks a sample size and then decodes
 * it.
 */
package com.solnero.phototranslation.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.solnero.phototranslation.bean.Folder;
import com.solnero.phototranslation.bean.Image;
import com.solnero.phototranslation.net.ThreadPoolWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's images from the media store.
 */
public class ImageModel {

    public interface DataCallback {
        void onSuccess(ArrayList<Folder> folders);
    }

    /**
     * On the app's pool, newest first: the first folder holds every image, then one folder per
     * directory. onSuccess is called from that thread.
     */
    public static void loadImageForSDCard(Context context, DataCallback callback) {
        // The background task captures the application context, not the one passed in.
        Context application = context.getApplicationContext();
        ThreadPoolWrapper.getInstance().excuseThread(() -> {
            Folder all = new Folder("全部图片");
            // Keyed by directory path; LinkedHashMap keeps folders in order of first appearance,
            // which under the descending sort puts the directory holding the newest image first.
            Map<String, Folder> byDirectory = new LinkedHashMap<>();
            Cursor cursor = application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves only the all-images folder, empty, and the callback still runs.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    Image image = new Image(path, cursor.getString(1), cursor.getLong(2));
                    all.getImages().add(image);
                    File directory = new File(path).getParentFile();
                    Folder folder = byDirectory.get(directory.getPath());
                    if (folder == null) {
                        folder = new Folder(directory.getName());
                        byDirectory.put(directory.getPath(), folder);
                    }
                    folder.getImages().add(image);
                }
                cursor.close();
            }
            ArrayList<Folder> folders = new ArrayList<>();
            folders.add(all);
            folders.addAll(byDirectory.values());
            callback.onSuccess(folders);
        });
    }

    /** Decodes the image at path, scaled down by powers of two until no side is above twice size. */
    public static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the longer side would still exceed twice size; for a 4000
        // by 3000 image and size 500: 4000 > 1000, 2000 > 1000, then 1000 stops, giving
        // inSampleSize 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > size * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
