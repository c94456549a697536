/*
 * Queries the media store off the main thread for jpeg and png paths, newest first and at most 500
 * rows. It hands the list back on the main thread through LookUpPhotosCallback. Rows whose file no
 * longer exists are dropped, so the list can hold fewer than 500.
 */
package com.quaneno.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quaneno.selectpic.AlxMultiTask;
import com.quaneno.selectpic.SelectPhotoEntity;

import java.io.File;
import java.util.ArrayList;

/** Finds the newest 500 local photos (jpeg and png) for the new-post picker. */
public class ReadPhotoUtil {

    public interface LookUpPhotosCallback {
        void onSuccess(ArrayList<SelectPhotoEntity> photoList);
    }

    public void get500PhotoFromLocalStorage(final Context context, final LookUpPhotosCallback callback) {
        new AlxMultiTask<Void, Void, ArrayList<SelectPhotoEntity>>() {
            @Override
            protected ArrayList<SelectPhotoEntity> doInBackground(Void... voids) {
                ArrayList<SelectPhotoEntity> photos = new ArrayList<>();
                // The limit rides at the end of the sort order string, so at most 500 rows come
                // back, sorted by date_modified from newest to oldest.
                try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, "mime_type=? or mime_type=?",
                        new String[]{"image/jpeg", "image/png"}, "date_modified desc limit 500")) {
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // A null path or a file that no longer exists is skipped, so every entry
                        // names a file that existed when the query ran.
                        if (path != null && new File(path).exists()) {
                            SelectPhotoEntity photo = new SelectPhotoEntity();
                            photo.url = path;
                            photos.add(photo);
                        }
                    }
                } catch (RuntimeException e) {
                    // A failed query is logged and not rethrown, so the callback still gets
                    // whatever was gathered, possibly an empty list but never null.
                    LogX.INSTANCE.e("ReadPhotoUtil: " + e);
                }
                return photos;
            }

            @Override
            protected void onPostExecute(ArrayList<SelectPhotoEntity> photos) {
                // onPostExecute runs on the main thread, so the callback may update views
                // directly.
                callback.onSuccess(photos);
            }
        }.executeDependSDK();
    }
}
