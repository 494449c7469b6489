/*
 * Runs AppStorage.migrateOldDirs as a queued task and logs any Throwable, so a failed migration
 * does not propagate out of run().
 */
package unnamed;

import android.content.Context;

final class CleanupTask implements Runnable {
	
	final Context context;
	
	CleanupTask(Context ctx){
		context = ctx;
	}

	public void run(){
		try {
            AppStorage.migrateOldDirs(context);
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }
}
