/*
 * Works out why a directory could not be created and sends that reason through
 * MkdirFailureReportRequest. When primary external storage is mounted, the reason says whether its
 * root is missing, unwritable or writable. Otherwise it names the storage state, e.g. "/sdcard
 * state removed, create /sdcard/anzhi/ failed".
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

final class StorageErrorReporter implements Runnable {
	
	final String dirPath;
	final Context context;

	StorageErrorReporter(String dir,Context ctx){
		dirPath = dir;
		context = ctx;
	}
	public void run(){
		File externalStorage = Environment.getExternalStorageDirectory();
		String state = Environment.getExternalStorageState();
		String reason;
		if(Environment.MEDIA_MOUNTED.equals(state)){
			if(!externalStorage.exists())
				reason = (new StringBuilder()).append(externalStorage.getAbsolutePath()).append(
										" does not exist, create ").append(dirPath).append(
										" failed").toString();
			else
			if(!externalStorage.canWrite())
				reason = (new StringBuilder()).append(externalStorage.getAbsolutePath()).append(
						" cannot write, create ").append(dirPath).append(
						" failed").toString();
			else
				reason = (new StringBuilder()).append(externalStorage.getAbsolutePath()).append(
						" can write but create ").append(dirPath).append(
						" failed").toString();
		} else
		{
			reason = (new StringBuilder()).append(externalStorage.getAbsolutePath()).append(
					" state ").append(state).append(", ").append(
					"create ").append(dirPath).append(" failed").toString();
		}
		// The request carries the reason string as its only argument.
		MkdirFailureReportRequest request = new MkdirFailureReportRequest(context);
		request.setRequestArgs(new Object[] {
            reason   //原因
        }).execute();
	}
}
