/*
 * Switches the camera torch from the light sensor's readings. start registers for light events and
 * keeps the CameraManager, stop unregisters and drops it, and onSensorChanged sets the torch
 * between the two. Readings between the dark and bright limits leave the torch as it is, so it
 * does not flicker near a single threshold.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns the camera's torch on in the dark and off again in bright light, from the light sensor.
 */
public class AmbientLightManager implements SensorEventListener {

	/** At or below this many lux the torch goes on. */
	private static final float TOO_DARK_LUX = 45.0f;
	/** At or above this many lux the torch goes off. */
	private static final float BRIGHT_ENOUGH_LUX = 450.0f;

	private final Context context;
	private CameraManager cameraManager;
	private Sensor lightSensor;

	public AmbientLightManager(Context context) {
		this.context = context;
	}

	public void start(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Without a sensor service or a light sensor, no listener is registered and the torch is
		// never switched automatically.
		if (sensorManager != null) {
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (lightSensor != null) {
				sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	public void stop() {
		// lightSensor is non-null only when start registered the listener, so this unregisters
		// only what start registered.
		if (lightSensor != null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(this);
			lightSensor = null;
		}
		// Cleared even when no sensor was registered, so an event that arrives late cannot change
		// the torch.
		cameraManager = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float lux = event.values[0];
		if (cameraManager != null) {
			// For example, 30 lux turns the torch on, 500 lux turns it off, and 100 lux leaves it
			// in its current state.
			if (lux <= TOO_DARK_LUX) {
				cameraManager.setTorch(true);
			} else if (lux >= BRIGHT_ENOUGH_LUX) {
				cameraManager.setTorch(false);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
