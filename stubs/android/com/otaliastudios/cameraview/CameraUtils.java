// Stand-in for otaliastudios CameraView 1.x (the 1.x line is not served by Maven Central): only the members this app calls.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Helpers for captured pictures. */
public class CameraUtils {
    private CameraUtils() {}

    /**
     * Decodes JPEG bytes and hands the bitmap (null when the bytes are not an image) to the
     * callback, on the calling thread.
     */
    public static void decodeBitmap(byte[] source, BitmapCallback callback) {
        Bitmap bitmap = source == null ? null : BitmapFactory.decodeByteArray(source, 0, source.length);
        callback.onBitmapReady(bitmap);
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }
}
