/*
 * Detects shakes from the accelerometer and calls a ShakeListener's onShake. startListening
 * registers one sensor listener, replacing any previous one; each reading at least 50 ms after the
 * last is turned into a speed from the change in acceleration and compared with a limit stored in
 * shared preferences. A shake is reported on the fourth reading at or above the limit, and
 * readings are dropped while the listener is absent or disabled.
 */
package daltedex.matrix.flashlight.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

public class ShakeDetector {

    private ShakeSensorListener sensorListener;
    private SensorManager sensorManager;

    private ShakeListener shakeListener;

    /**
     * Previous reading and its time; they start at 0, so the first reading has a huge time gap and
     * a speed near 0.
     */
    private float lastX, lastY, lastZ;
    private long lastSampleTime;

    /**
     * Counts qualifying readings and is not reset by slow ones: three increments take it to 3, and
     * the fourth qualifying reading notifies and resets it.
     */
    private int shakeCount = 0;

    public interface ShakeListener {
        void onShake();

        boolean isEnabled();
    }

    private class ShakeSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                final ShakeListener listener = getShakeListener();
                if (listener == null || !listener.isEnabled()) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                long timeDifference = currentTime - lastSampleTime;

                // ignores sensor information if time below a given limit
                if (timeDifference < 50) {
                    return;
                }

                lastSampleTime = currentTime;

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;
                lastX = x;
                lastY = y;
                lastZ = z;

                // Change in acceleration per millisecond, times 100; a change of 20 over 50 ms
                // gives 20 / 50 * 100 = 40, which meets the default limit.
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                        / timeDifference * 100;
                bbase.log("WorkRunningService", "speed:" + speed);
                int sLimitSpeed = ShakeDetector.getShakeLimitSpeed();
                // Stored limits below 30 fall back to 40, so the limit in use is at least 30.
                if (sLimitSpeed < 30) {
                    sLimitSpeed = 40;
                }
                bbase.log("WorkRunningService", "Limit speed:" + sLimitSpeed);
                if (speed >= sLimitSpeed) {
                    if (shakeCount >= 3) {
                        notifyShake();
                        shakeCount = 0;
                    } else {
                        shakeCount++;
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    public synchronized void startListening(ShakeListener listener) {
        // Unregistering first makes a repeat call replace the registration rather than add one.
        stopListening();

        Sensor sensor = null;
        try {
            sensorManager = (SensorManager) bbase.app().getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } catch (Exception e) {
            bbase.loge("vz-SensorDelegate", "摇一摇失败: " + e.toString());
            e.printStackTrace();
        }
        // If the service or accelerometer is missing, nothing is registered and shakeListener
        // stays null from stopListening, so no shakes are reported.
        if (sensorManager != null && sensor != null) {
            //获得监听对象
            shakeListener = listener;
            sensorListener = new ShakeSensorListener();

            sensorManager.registerListener(sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        bbase.loge("vz-SensorDelegate", "init " + sensorManager + ", " + sensor);
    }

    public synchronized void stopListening() {
        shakeListener = null;

        if (sensorListener != null) {
            // sensorListener is only set after sensorManager, so sensorManager is non-null here.
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }

    }

    public static int getShakeLimitSpeed(){
        return SharePreUtils.getInstance().getInt("shake_limit_speed", 40);
    }

    public static void setShakeLimitSpeed(int limit){
        SharePreUtils.getInstance().putInt("shake_limit_speed", limit);
    }

    private ShakeListener getShakeListener() {
        return shakeListener;
    }

    private void notifyShake() {
        final ShakeListener listener = getShakeListener();
        if (listener != null) {
            listener.onShake();
        }
        bbase.loge("vz-SensorDelegate", "onShake " + listener);
    }
}
