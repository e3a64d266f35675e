/*
 * Wraps the orientation sensor and reports heading changes to one callback. start registers for
 * updates at UI rate and stop removes them. Small jitter is filtered: a reading is passed on only
 * when it differs from the last reported value by more than one degree.
 */
package com.example.mapdemo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the phone's heading (azimuth in degrees, 0 = north, clockwise) from the orientation
 * sensor, each time it has moved by more than one degree since the last report.
 */
public class MyOrientationListener implements SensorEventListener {

	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private float mLastX;
	/**
	 * Lets the very first reading through whatever mLastX holds, since its initial 0 is not a real
	 * heading.
	 */
	private boolean mHasReported = false;
	private OnOrientationListener mOnOrientationListener;

	public MyOrientationListener(Context context) {
		mContext = context;
	}

	/**
	 * Starts listening; without an orientation sensor nothing is reported.
	 */
	@SuppressWarnings("deprecation")
	public void start() {
		// Fetched on each start, so stop then start registers again.
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		// Leaves the listener unregistered when the device has no such sensor, so no callback ever
		// fires.
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			// Removes this listener from every sensor it was registered on.
			mSensorManager.unregisterListener(this);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
			return;
		}
		// Index 0 of an orientation event is the azimuth.
		float x = event.values[SensorManager.DATA_X];
		// Last reported 10.0: 10.8 is skipped and 11.2 is passed on. Across north, 359.5 to 0.5
		// differs by 359 and is also reported.
		if (!mHasReported || Math.abs(x - mLastX) > 1.0) {
			mHasReported = true;
			// Updated even with no callback set, so a listener attached after start waits for the
			// next change of more than one degree.
			mLastX = x;
			if (mOnOrientationListener != null) {
				mOnOrientationListener.onOrientationChanged(x);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		mOnOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
