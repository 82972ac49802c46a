// Stand-in for otaliastudios CameraView 1.x (the 1.x line is not served by Maven Central): only the members this app calls.
package com.otaliastudios.cameraview;

/** Which camera the view uses. */
public enum Facing {
    BACK,
    FRONT
}
