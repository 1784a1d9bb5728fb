/*
 * Writes a Bitmap as a PNG into the shared Pictures collection, choosing MediaStore or a direct
 * file write by API level. It reports success as a boolean instead of letting IOException escape.
 */
package com.tordania.xtsdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * 把图片以PNG保存到相册（Pictures）。Android 10 起经 MediaStore 写入；更早的版本直接写文件（需要存储权限）并通知媒体扫描。
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // A millisecond timestamp keeps names apart; a save at 123456789 ms is named
        // xtsdk_123456789.png.
        String fileName = "xtsdk_" + System.currentTimeMillis() + ".png";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // Hidden from other apps until the bytes are written.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                ContentResolver resolver = context.getContentResolver();
                // Creates the pending row on primary external storage. RELATIVE_PATH places it
                // under Pictures.
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                // insert returns null on failure. Throwing here sends control to the catch, so the
                // method returns false.
                if (uri == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }
                // try-with-resources closes the stream before IS_PENDING is cleared, so the file
                // is complete when it becomes visible.
                try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                    // Quality 100 is ignored for PNG, which is lossless. A null stream or compress
                    // returning false both count as failure.
                    if (outputStream == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                        throw new IOException("Failed to save bitmap.");
                    }
                }
                // Clears the insert values so the update changes only IS_PENDING.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } else {
                // Below API 29, writing to this public directory needs the storage permission that
                // ImageSaveUtils requests.
                File imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The result of mkdirs is not checked. If it fails, FileOutputStream below throws
                // FileNotFoundException, which is an IOException.
                if (!imagesDir.exists()) {
                    imagesDir.mkdirs();
                }
                File imageFile = new File(imagesDir, fileName);
                try (OutputStream outputStream = new FileOutputStream(imageFile)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                        throw new IOException("Failed to save bitmap.");
                    }
                }
                // Asks the media scanner to index the new file so it shows in the gallery. This
                // broadcast is used only below API 29.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(imageFile));
                context.sendBroadcast(mediaScanIntent);
            }
            return true;
        } catch (IOException e) {
            // Only IOException is caught. It is logged under TAG and reported as false.
            Log.e(TAG, "saveBitmap: " + e);
            return false;
        }
    }
}
