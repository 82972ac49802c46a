// Stand-in for lyft's scissors2 (not served by Maven Central): only the members this app calls.
package com.lyft.android.scissors2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Argument checks and writing a cropped bitmap out on a background thread. */
public final class Utils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "scissors-flush");
        thread.setDaemon(true);
        return thread;
    });

    private Utils() {}

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkArg(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Compresses the bitmap into the file; the Future fails with the IOException if writing does. */
    public static Future<Void> flushToFile(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality, final File file) {
        return EXECUTOR.submit(() -> {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                compress(bitmap, format, quality, out);
            }
            return null;
        });
    }

    /** Compresses the bitmap into the stream, closing it afterwards when closeWhenDone is set. */
    public static Future<Void> flushToStream(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality,
                                             final OutputStream outputStream, final boolean closeWhenDone) {
        return EXECUTOR.submit(() -> {
            try {
                compress(bitmap, format, quality, outputStream);
            } finally {
                if (closeWhenDone) {
                    outputStream.close();
                }
            }
            return null;
        });
    }

    private static void compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality, OutputStream out) throws IOException {
        if (!bitmap.compress(format, quality, out)) {
            throw new IOException("Bitmap could not be compressed as " + format);
        }
        out.flush();
    }
}
