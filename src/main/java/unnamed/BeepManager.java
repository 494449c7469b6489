/*
 * Keeps one ToneGenerator on the music stream for the scan screen. playBeep does nothing until
 * prepare has run, and prepare is run again to pick up changes of ringer mode. Both methods are
 * synchronized, so a beep and a new prepare do not interleave.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Beeps when a code has been read, unless the phone is silent or on vibrate.
 */
public class BeepManager {

	private static final int BEEP_DURATION_MS = 150;

	private final Activity activity;
	private ToneGenerator toneGenerator;
	private boolean playBeep;

	public BeepManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the ringer mode again and makes the tone generator ready when a beep may be played.
	 */
	public synchronized void prepare() {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// With no audio service the beep is allowed. Silent and vibrate modes turn it off, but a
		// generator already built is kept.
		playBeep = audioManager == null
				|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		if (playBeep && toneGenerator == null) {
			// The volume keys then adjust the music stream that the beep plays on.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			try {
				// The generator plays at half of its maximum volume.
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
			} catch (RuntimeException e) {
				// The audio system may refuse a generator; the scan then stays silent.
				Logger.error(e);
				toneGenerator = null;
			}
		}
	}

	public synchronized void playBeep() {
		if (playBeep && toneGenerator != null) {
			// Plays for 150 ms; the call returns without waiting for the tone to end.
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
		}
	}
}
