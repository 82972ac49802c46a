// Stand-in for otaliastudios CameraView 1.x (the 1.x line is not served by Maven Central): only the members this app calls.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera is a device, so this view has no preview: it keeps the settings it is given, and while
 * started, captureSnapshot() hands every listener a placeholder picture (a solid JPEG, dark for the
 * back camera and light for the front one, with a centred disc; cropped to the view's aspect ratio
 * when crop output is on) on the main thread.
 */
public class CameraView extends FrameLayout {
    private static final int SENSOR_WIDTH = 480;
    private static final int SENSOR_HEIGHT = 640;

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private boolean cropOutput;
    private boolean playSounds = true;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void setCropOutput(boolean cropOutput) {
        this.cropOutput = cropOutput;
    }

    public boolean getPlaySounds() {
        return playSounds;
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        setBackgroundColor(Color.BLACK);
    }

    public void stop() {
        started = false;
    }

    /** Ignored unless the camera is started, like a real camera. */
    public void captureSnapshot() {
        if (!started) {
            return;
        }
        final byte[] jpeg = placeholderPicture();
        mainHandler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onPictureTaken(jpeg);
            }
        });
    }

    private byte[] placeholderPicture() {
        int width = SENSOR_WIDTH;
        int height = SENSOR_HEIGHT;
        if (cropOutput && getWidth() > 0 && getHeight() > 0) {
            float viewRatio = (float) getWidth() / getHeight();
            if (viewRatio > (float) width / height) {
                height = Math.max(1, Math.round(width / viewRatio));
            } else {
                width = Math.max(1, Math.round(height * viewRatio));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(facing == Facing.FRONT ? Color.rgb(200, 200, 200) : Color.rgb(60, 60, 60));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(flash == Flash.TORCH ? Color.WHITE : Color.rgb(128, 128, 128));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
