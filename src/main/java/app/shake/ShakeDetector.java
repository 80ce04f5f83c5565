/*
 * Accelerometer listener that takes a sample at most once every 100 ms and measures how much the
 * three-axis reading changed since the previous sample, scaled by the time elapsed. When that
 * value exceeds threshold, it vibrates for 500 ms and calls the listener if one is set.
 */
package app.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

import app.core.context.AppContext;

public class ShakeDetector implements SensorEventListener {

    /**
     * Starts at 0, so the first event always passes the 100 ms check.
     */
    public long lastUpdateTime;//上次检测的时间
    public int threshold = 3000;//监听到晃动时的加速度临界值

    public float lastX;//上次监听到X轴方向加速度
    public float lastY;//上次监听到Y轴方向加速度
    public float lastZ;//上次监听到Z轴方向加速度
    public ShakeCallback listener;//晃动回调

    public void setListener(ShakeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long nowTime = System.currentTimeMillis();
        long interval = nowTime - lastUpdateTime;

        if (interval < 100) {
            return;
        }

        lastUpdateTime = nowTime;

        // On the first sample the previous values are all 0, so the change equals the raw reading.
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        //三轴加速度变化量 v = sqrt(vx^2 + vy^2+ vz^2)
        float vX = x - lastX;
        float vY = y - lastY;
        float vZ = z - lastZ;

        //记录本次加速度值
        lastX = x;
        lastY = y;
        lastZ = z;

        // The change magnitude is divided by the elapsed ms and multiplied by 10000. A change of
        // (3, 4, 0) over 100 ms gives 5 / 100 * 10000 = 500, so beating 3000 in 100 ms needs a
        // change larger than 30.
        float v = (float) (Math.sqrt((vX * vX) + (vY * vY) + (vZ * vZ)) / interval * 10000.0);

        if (v > threshold) {
            Vibrator vibrator = (Vibrator) AppContext.appHandle().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);

            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
