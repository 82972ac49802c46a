// Stand-in for otaliastudios CameraView 1.x (the 1.x line is not served by Maven Central): only the members this app calls.
package com.otaliastudios.cameraview;

/** Flash mode of the camera. */
public enum Flash {
    OFF,
    TORCH
}
