/*
 * Plays the push sound and passes cloud pushes on to the download flow. prepareSound() registers
 * this player as a KEY_AD_PUSH observer and creates the MediaPlayer only when that registration is
 * new, and releaseSound() undoes both. onReceive() queues a PushDownloadTask for each level-8 item
 * of type 7.
 */
package unnamed;

import android.media.MediaPlayer;

import com.priravan.market.ui.MainActivity;
import com.azyx.R;

import java.util.Iterator;
import java.util.List;

class PushSoundPlayer implements PushCallback2 {

	final PushManager2 pushManager;
	MediaPlayer player;

	PushSoundPlayer(PushManager2 manager) {
		pushManager = manager;
	}

	final void prepareSound() {
		if (pushManager.registerPushObserver("KEY_AD_PUSH", this)) {
			this.player = MediaPlayer.create(this.pushManager.context , R.raw.app_pushed);
		}
	}

	final void releaseSound() {
		pushManager.unregisterPushObserver("KEY_AD_PUSH", this);
		if (this.player != null)
			this.player.release();
	}

	@Override
	public void onDisconnect() {
	}

	@Override
	public void onReceive(List pushInfos, int level) {
		Logger.info("[onPushReceived] level " + level);
		if ((level & 8) != 0) {
			for (Iterator iterator = pushInfos.iterator(); iterator.hasNext();) {
				BannerItem2 info = (BannerItem2) iterator.next();
				if (info.getType() == 7) {
					showPushAd((LibraryInfo) info);
				}
			}
		}
	}

	/**
	 * Does nothing before prepareSound(); a player in an illegal state only logs.
	 */
	final void playSound() {
		if (this.player == null) {
			return;
		}
		try {
			this.player.start();
			Logger.info("[playSound] mMediaPlayer start");
		} catch (IllegalStateException e) {
			Logger.exception(e);
		}
	}

	/**
	 * When no activity is current, the push item is dropped after logging.
	 */
	private void showPushAd(LibraryInfo pushInfo) {
		MarketActivity activity = MainActivity.getCurrentActivity();
		if (activity == null) {
			Logger.error("Current activity is null.");
		} else {
			SerialTaskExecutor.execute(new PushDownloadTask(this, pushInfo,
					activity));
		}
	}
}
