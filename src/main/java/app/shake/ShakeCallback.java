/*
 * Callback that ShakeDetector invokes each time it detects a shake.
 */
package app.shake;

public interface ShakeCallback {
    /**
     * 晃动事件
     */
    void onShake();
}
