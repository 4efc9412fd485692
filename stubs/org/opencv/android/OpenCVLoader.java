// Stand-in for the OpenCV Android SDK's loader, whose natives are built for Android only: it loads
// the Linux natives (x86_64 and arm64) that the org.openpnp:opencv jar carries.
package org.opencv.android;

public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
