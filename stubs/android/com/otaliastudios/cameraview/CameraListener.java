// Stand-in for otaliastudios CameraView 1.x (the 1.x line is not served by Maven Central): only the members this app calls.
package com.otaliastudios.cameraview;

/** Receives the camera's events; override what is needed. */
public abstract class CameraListener {
    /** A captured picture, as JPEG bytes, delivered on the main thread. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
