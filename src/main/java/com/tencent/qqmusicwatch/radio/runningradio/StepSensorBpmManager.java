/*
 * Concrete BaseBpmManager that reads the device step counter and passes each event's count, with
 * the current wall-clock time, to recordStepSample.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class StepSensorBpmManager extends BaseBpmManager {
    public static final String TAG = "StepSensorBpmManager";
    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public final void onSensorChanged(SensorEvent sensorEvent) {
            // values[0] of a step counter is a cumulative count, so BaseBpmManager works from the
            // differences between readings.
            StepSensorBpmManager.this.recordStepSample((long) sensorEvent.values[0],
                    System.currentTimeMillis());
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    public StepSensorBpmManager(BpmCallback bpmCallback) {
        super(bpmCallback);
    }

    @Override
    protected final void startSensor(SensorManager sensorManager) {
        if (sensorManager != null) {
            try {
                // Sensor type 19 is Sensor.TYPE_STEP_COUNTER and rate 2 is SENSOR_DELAY_UI; with
                // no handler given, events arrive on the main thread. On a device without this
                // sensor getDefaultSensor returns null, registration returns false, and no
                // readings arrive.
                sensorManager
                        .registerListener(sensorListener,
                                sensorManager.getDefaultSensor(19), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void stopSensor(SensorManager sensorManager) {
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
