/*
 * Process-wide singleton that keeps a bundled database file in the app's databases folder and
 * syncs records into SoftDetailDao. copyDatabase installs the asset and stores its numeric
 * constant in AppPrefs as the last update time. syncRecords starts FileMapDbUpdateTask from that
 * time with trashStore as its output, and syncTrash applies trashStore's contents. loadTrashInfos
 * fills trashMap once, guarded by loaded.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatabaseManager {
	private static DatabaseManager instance;
	private Context context;
	private ItemListHolder trashStore;
	private AppPrefs preferences;
	private AtomicBoolean loaded;
	private Map trashMap;

	private DatabaseManager(Context mycontext) {
		context = mycontext;
		trashStore = new ItemListHolder();
		preferences = AppPrefs.getInstance(context);
		initState();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the first caller's
	 * context is kept, and later arguments are ignored.
	 */
	public static synchronized DatabaseManager getInstance(Context mycontext) {
		if (instance == null) {
			instance = new DatabaseManager(mycontext);
		}
		return instance;
	}
	
	/**
	 * Sibling of the files directory: a files dir of /data/data/app/files gives
	 * /data/data/app/databases/name.
	 */
	private String databasePath(String name) {
		return context.getFilesDir().getParent()+"/databases/"+ name;
	}
	
	public void syncRecords() {
		FileMapDbUpdateTask task = new FileMapDbUpdateTask(context);
		task.setParams(new Object[] { preferences.getClearDbLastUpdateTime() }).setOutput(trashStore);
		task.execute();
	}
			
	public void copyDatabase() {
		String filepath = databasePath("1401095385.db");
		File file = new File(filepath);
		long lastUpdateTime = AppPrefs.getInstance(context).getClearDbLastUpdateTime();
		// On first run the bundled asset is copied; on failure the partly written file is deleted,
		// so the next call sees no file and copies again.
		if (!file.exists()) {
			if (copyAsset("1401095385.db", filepath)) {
				preferences.setClearDbLastUpdateTime(1401095385L);
			} else {
				file.delete();
			}
		}else{
			// An existing file is replaced only when the stored time is below the bundled
			// constant: a stored 0 forces a recopy, and an equal value keeps the file.
			if (1401095385L > lastUpdateTime)
			{
				file.delete();
				if (copyAsset("1401095385.db", filepath)) {
					preferences.setClearDbLastUpdateTime(1401095385L);
				} else {
					file.delete();
				}
			}
		}
	}
		

	public void syncTrash() {
		AppPrefs preferences = AppPrefs.getInstance(context);
		// If either setting is 0, nothing syncs and no task is started.
		if (preferences.getPhoneClean() == 0 || preferences.getClearLevel() == 0) {
			return;
		} else {
			syncRecords();
			// Primary items are inserted, secondary items are updated one by one, and the
			// collected ids are deleted by _id, in that order.
			SoftDetailDao.getInstance(context).insertAll(trashStore.getPrimaryItems());
			for (Iterator iterator = trashStore.getSecondaryItems().iterator(); iterator.hasNext();) {
				FileMapEntry trashinfo = (FileMapEntry) iterator.next();

				SoftDetailDao.getInstance(context).update(trashinfo);
			}

			SoftDetailDao.getInstance(context).deleteWithArgs("_id", trashStore.getIds());
		}
	}
	
	/**
	 * Copies in 1024-byte chunks and returns true only when every read, write and close succeeded;
	 * any exception closes whatever was opened and yields false.
	 */
	public boolean copyAsset(String assetName, String targetPath) {  
        boolean result = false;  
        InputStream input = null;
        OutputStream output = null; 
        try {   
            input = context.getAssets().open(assetName);  
            output = new FileOutputStream(targetPath);  
            byte data[] = new byte[1024];  
            int size = 0;  
            while ((size = input.read(data)) > 0) {  
                output.write(data, 0, size);
            }  
            input.close();
            output.close();
            result = true;
        }catch (Exception e) {  
            e.printStackTrace();  
            try{
                if(input !=null)
                    input.close();
                if(output !=null)
                    output.close();
            }catch(Exception e1){
                e1.printStackTrace();       
            }
        }  
        return result;
    }  
	
	public void loadTrashInfos() {
		// Locking on loaded makes concurrent callers wait; once a load has finished, later calls
		// return without querying.
		synchronized (loaded) {
			if (!loaded.get()) {
				List trashinfos = SoftDetailDao.getInstance(context).queryWhere("category = ''", null, null, null);
				if (trashinfos != null) {
					for (Iterator iterator = trashinfos.iterator(); iterator.hasNext();) {
						FileMapEntry trashinfo = (FileMapEntry) iterator.next();

						Logger.log((new StringBuilder()).append("==== info.getTrashFilePath():")
								.append(trashinfo.getTrashFilePath()).toString());
						// Rows are keyed by trash file path, so a later row with the same path
						// replaces the earlier one.
						trashMap.put(trashinfo.getTrashFilePath(), trashinfo);
					}

				}
				loaded.set(true);
			}
			return;
		}
	}

	public Map getTrashMap() {
		return trashMap;
	}

	private void initState() {
		loaded = new AtomicBoolean(false);
		trashMap = new HashMap();
	}
}
