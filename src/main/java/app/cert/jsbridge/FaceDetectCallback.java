/*
 * Callback receiving one detection result as a flag, a float and three ints.
 */
package app.cert.jsbridge;

public interface FaceDetectCallback {
    void onDetect(boolean flag, float value, int first, int second, int third);
}
