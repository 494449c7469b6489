/*
 * Timer-thread task from startCountdown that posts each tick to SplashView, so countdown changes
 * and text updates run on the UI thread.
 */
package unnamed;

import android.widget.TextView;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask{
	final TextView text;
	final SplashView splash;
	
	CountdownTimerTask(SplashView splash, TextView txtTimer){
		this.splash = splash;
		this.text = txtTimer;
	}
	
	
	@Override
	public void run() {
		splash.post(new CountdownTickRunnable(this));
	}

}
