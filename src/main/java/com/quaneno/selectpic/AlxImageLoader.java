/*
 * Shows local files in picker cells through Glide, and maps file paths to media store Uris.
 * setAsyncBitmapFromSD hands the file to Glide with a center crop and fixes the decoded size only
 * for thumbnails. The two static lookups share one query on the images or videos table, and fall
 * back to a plain file Uri.
 */
package com.quaneno.selectpic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/** Loads local photos and video frames into the pickers' cells, and finds their media Uris. */
public class AlxImageLoader {

    /** Told when a picture has been handed to its view. */
    public interface OnLoadBitmapListener {
    }

    private final Context context;

    public AlxImageLoader(Context context) {
        this.context = context;
    }

    /** Shows the file at path in imageView, scaled down to width (a video shows its first frame). */
    public void setAsyncBitmapFromSD(String path, ImageView imageView, int width, boolean isUiHandlerOut,
                                     boolean isLoadThumbnailPhoto, boolean isVideo, OnLoadBitmapListener listener) {
        // A missing path or view loads nothing, and the view keeps whatever it already showed.
        if (path == null || imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions().centerCrop();
        // The size is fixed only for thumbnails with a positive width; width 240 decodes a 240 by
        // 240 square, while width 0 leaves Glide to size by the view.
        if (isLoadThumbnailPhoto && width > 0) {
            options = options.override(width, width);
        }
        Glide.with(context).load(new File(path)).apply(options).into(imageView);
    }

    public static Uri getImageContentUri(Context context, String filePath) {
        return contentUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePath);
    }

    public static Uri getVideoContentUri(Context context, String filePath) {
        return contentUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filePath);
    }

    /** The media store's Uri of the file, or its file Uri when the store does not list it. */
    private static Uri contentUri(Context context, Uri table, String filePath) {
        // The DATA column must equal the path exactly, so a path spelled differently from the
        // stored one finds no row.
        try (Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The first match's _ID goes on the end of the table Uri; id 42 in the images
                // table gives that table's Uri ending in /42.
                return Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0)));
            }
        } catch (RuntimeException ignored) {
        }
        // A failed query and a missing row both end here, and the file Uri is built whether or not
        // the file exists.
        return Uri.fromFile(new File(filePath));
    }
}
