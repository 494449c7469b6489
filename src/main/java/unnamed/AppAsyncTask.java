/*
 * Loads a short text value from the app's assets on a pool thread and hands it, trimmed, to
 * MarketApplication.setProcessName back on the main thread. An unreadable or absent asset hands
 * over an empty string instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.priravan.market.app.MarketApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Created first in MarketApplication.onCreate, on the main thread, so that AsyncTask is set up
 * there. It starts itself and reads the app's channel code from goapk.ini in its assets (the file
 * ChannelReader reads for the system copy); MarketApplication.getCurrentProcessName returns it.
 * Without the file the code is empty.
 */
public class AppAsyncTask extends AsyncTask<Void, Void, String> {

	final MarketApplication app;

	public AppAsyncTask(MarketApplication app) {
		this.app = app;
		// Starts itself from the constructor; the thread pool executor lets it run alongside other
		// tasks instead of queuing behind them.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected String doInBackground(Void... params) {
		InputStream in = null;
		try {
			in = app.getAssets().open("goapk.ini");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Whole file decoded as UTF-8; trim drops a trailing newline or spaces so the value
			// compares cleanly.
			return new String(out.toByteArray(), "UTF-8").trim();
		} catch (IOException e) {
			Logger.warn(e.toString());
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.warn(e.toString());
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String channel) {
		// AsyncTask delivers this on the main thread, so setProcessName is never called from the
		// pool thread.
		MarketApplication.setProcessName(channel);
	}
}
