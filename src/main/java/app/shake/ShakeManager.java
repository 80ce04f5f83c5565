/*
 * Process-wide holder for one SensorManager and one ShakeDetector. init must run first, because
 * start, stop and setListener each check for the sensor manager or the detector. start registers
 * the detector for the default accelerometer once, until stop clears the flag. A new init replaces
 * the detector, which drops any listener set earlier.
 */
package app.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * 到处都可以注册
 */
public class ShakeManager {

    public static ShakeManager instance;

    public SensorManager sensorManager;
    public ShakeDetector detector;
    public boolean registered = false;

    public static ShakeManager getInstance() {
        if (instance == null) {
            synchronized (ShakeManager.class) {
                if (instance == null) {
                    instance = new ShakeManager();
                }
            }
        }

        return instance;
    }

    /**
     * Does nothing before init; the listener goes only to the current detector.
     */
    public void setListener(ShakeCallback callback) {
        if (detector != null) {
            detector.setListener(callback);
        }
    }

    /**
     * 初始化
     *
     * @param context 全局显式句柄
     */
    public void init(Context context) {
        // A detector from an earlier init is unregistered first, so it cannot keep firing its old
        // callback.
        stop();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        detector = new ShakeDetector();

    }

    /**
     * 开启监听
     */
    public void start() {
        if (sensorManager != null && !registered) {
            // The flag is set even when no accelerometer exists, so later start calls do nothing
            // until stop.
            registered = true;

            Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (defaultSensor != null) {
                sensorManager.registerListener(detector, defaultSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (sensorManager != null && detector != null) {
            registered = false;

            sensorManager.unregisterListener(detector);
        }
    }
}
