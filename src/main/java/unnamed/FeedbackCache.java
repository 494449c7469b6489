package unnamed;

import com.priravan.market.model.FeedbackInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton feedback list, held in memory and in the MESSAGE_LIST_INFO JSON file in the app's
 * files directory.
 */
public class FeedbackCache {
	private final String cacheName = "MESSAGE_LIST_INFO";
	private MarketActivity context;
	public static Object lock = new Object();
	private String filesDir;
	private File cacheFile;
	private List feedbackItems;
	private boolean enabled;
	private boolean pending;
	private List listeners;
	private List fetchedList;
	Comparator comparator;
	private static FeedbackCache instance = null;
	
	private FeedbackCache(MarketActivity activity) {
		enabled = true;
		pending = false;
		listeners = new LinkedList();
	    comparator = new FeedbackDateComparator(this);
	    context = activity;
	    feedbackItems = new Vector();
	    try {
	    	filesDir = (new StringBuilder(String.valueOf(context.getFilesDir().getAbsolutePath()))).append(File.separator).toString();
	        File file = new File(filesDir);
	        if (!file.exists() || !file.isDirectory())
	        	file.mkdirs();
	        // Left null on failure, and ensureCacheFile builds the path again later.
	        cacheFile = new File((new StringBuilder()).append(filesDir).append("MESSAGE_LIST_INFO").toString());
	    }
	    catch (Exception exception)
	    {
	        Logger.logException(exception);
	        cacheFile = null;
	    }
	}
	
	/**
	 * The first activity passed is kept, and later arguments are ignored.
	 */
	public static synchronized FeedbackCache getInstance(MarketActivity activity)  
    {  
        if (instance == null) {  
            instance = new FeedbackCache(activity);  
        }  
        return instance;  
    }  
	
	/**
	 * Null and already registered listeners are skipped.
	 */
	public void addListener(FeedbackListener feedbacklistener) { 
		synchronized (listeners) {
	        if (feedbacklistener != null && !listeners.contains(feedbacklistener))
	            listeners.add(feedbacklistener);  
		}
    }

    public void removeListener(FeedbackListener feedbacklistener) { 
    	synchronized (listeners) {
            listeners.remove(feedbacklistener);
        }
    }

    /**
     * Listeners are called while the list is locked, so a callback must not add or remove
     * listeners.
     */
    private void notifyUpdateStarted() { 
    	synchronized (listeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            	FeedbackListener listener = (FeedbackListener)iterator.next();

	            if (listener != null)
	                listener.onUpdateStarted();
            }   
        }
    }

    private void notifyUpdateFinished() { 
    	synchronized (listeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            	FeedbackListener listener = (FeedbackListener)iterator.next();

	            if (listener != null)
	                listener.onUpdateFinished();
            }   
        }
    }
	
	/**
	 * DATA holds a JSON array of 7-element rows: id, content, replyCount, unreadCount, date, type,
	 * read. A missing DATA key throws.
	 */
	public List parseFeedbacks(List feedbacks, JSONObject json) throws JSONException
	{
		String data = json.getString("DATA");
	    // Empty or literal "null" data leaves the list unchanged.
	    if (!StringUtils.isEmpty(data) && !"null".equals(data) && !StringUtils.isEmpty(json.toString()))
	    {
	        JSONArray jsonArray = new JSONArray(data);
	    
	        int count = jsonArray.length();
	        for(int j = 0; j < count; ++j)
	        {
	            JSONArray row = jsonArray.getJSONArray(j);
	            FeedbackInfo feedbackinfo = new FeedbackInfo();
	            feedbackinfo.setId(row.getString(0));
	            feedbackinfo.setContent(row.getString(1));
	            feedbackinfo.setReplyCount(row.getInt(2));
	            feedbackinfo.setUnreadCount(row.getInt(3));
	            feedbackinfo.setDate(row.getString(4));
	            feedbackinfo.setType(row.getInt(5));
	            feedbackinfo.setRead(row.getBoolean(6));
	            // Rows are appended to the list the caller passes, and that same list is returned.
	            feedbacks.add(feedbackinfo);
	        }
	
	    }
	    return feedbacks;
	}
	
	/**
	 * Writes the positional layout parseFeedbacks reads, so both must change together.
	 */
	public JSONObject toJson(List feedbacks) throws JSONException
	{
		JSONObject object = new JSONObject();
	    JSONArray array = new JSONArray();
	    int count = feedbacks.size();
	    for(int j = 0; j < count; j++)
	    {
	        FeedbackInfo feedbackinfo = (FeedbackInfo)feedbacks.get(j);
	        JSONArray row = new JSONArray();
	        row.put(0, feedbackinfo.getId());
	        row.put(1, feedbackinfo.getContent());
	        row.put(2, feedbackinfo.getReplyCount());
	        row.put(3, feedbackinfo.getUnreadCount());
	        row.put(4, feedbackinfo.getDate());
	        row.put(5, feedbackinfo.getType());
	        row.put(6, feedbackinfo.isRead());
	        array.put(row);
	    }
	
	    object.put("DATA", array);
	    Logger.log((new StringBuilder("feedback cache :")).append(object.toString()).toString());
	    return object;
	}
	
	/**
	 * Returns null when there is no file, the read fails or the JSON is malformed.
	 */
	public List readCache()
	{
		List list = null;
	    if (cacheFileExists())
	    {
	    	List items = new ArrayList();
	        FileReader fileReader = null;
	        String content = null;
	        StringBuilder sb = new StringBuilder();
	        try {
	        	fileReader = new FileReader(cacheFile);
	            char[] buffer = new char[1024];
	            int count;
	            while (-1 != (count = fileReader.read(buffer)))
	                sb.append(buffer, 0, count);
	            content = sb.toString();
	        } catch (FileNotFoundException e) {
	        	Logger.logException(e);
	        } catch (IOException e) {
	        	Logger.logException(e);
	            // An unreadable file is deleted, so the next write starts fresh.
	            cacheFile.delete();
	        } finally {
	        	if (fileReader != null) {
	                try {
	                	fileReader.close();
	                } catch (IOException e) {
	                    Logger.logException(e);
	                }
	            }
	        }
	        if( content != null){
	        	try {
					list = parseFeedbacks(items, new JSONObject(content));
				} catch (JSONException e) {
					Logger.logException(e);
					// Malformed JSON is deleted the same way, so it is not parsed again.
					cacheFile.delete();
				}
	        }
	    }
	    return list;
	}
	
	/**
	 * Returns the raw file text, or null when the file is missing or unreadable.
	 */
	public String readCacheString()
	{
		String content = null;
	    if (cacheFileExists()){
	        FileReader fileReader = null;
	        StringBuilder sb = new StringBuilder();
	        try {
	        	fileReader = new FileReader(cacheFile);
	            char[] buffer = new char[1024];
	            int count;
	            while (-1 != (count = fileReader.read(buffer)))
	                sb.append(buffer, 0, count);
	            content = sb.toString();
	        } catch (FileNotFoundException e) {
	        	Logger.logException(e);
	        } catch (IOException e) {
	        	Logger.logException(e);
	            cacheFile.delete();
	        } finally {
	        	if (fileReader != null) {
	                try {
	                	fileReader.close();
	                } catch (IOException e) {
	                    Logger.logException(e);
	                }
	            }
	        }
	    }
	    return content;
	}
	
	/**
	 * Overwrites the whole file. Returns true only once the text is written without an exception.
	 */
	public boolean writeCache(List feedbacks){
		boolean written = false;
	    // Creates the file first when it does not exist yet.
	    if (cacheFileExists() || ensureCacheFile())
	    {
	    	FileWriter writer = null;
	        try {
	            writer = new FileWriter(cacheFile);
	            writer.write(toJson(feedbacks).toString());
	            written = true;
	        } catch (FileNotFoundException e) {
	        	Logger.logException(e);
	        } catch (IOException e) {
	        	Logger.logException(e);
	        } catch (NullPointerException e) {
	        	Logger.logException(e);
	        } catch (JSONException e) {
	        	Logger.logException(e);
	        } finally {
	        	if (writer != null) {
	                try {
	                	writer.close();
	                } catch (IOException e) {
	                    Logger.logException(e);
	                }
	            }
	        }
	    }
	    return written;
	}
	
	/**
	 * Returns the createNewFile result, which is false if the file already exists.
	 */
	public boolean ensureCacheFile() {  
        boolean status = false;  
        // Rebuilds the path when the constructor could not resolve it.
        if (cacheFile == null) {  
            try {  
                filesDir = (new StringBuilder(String.valueOf(context.getFilesDir().getAbsolutePath()))).append(File.separator).toString();
                File file = new File(filesDir);
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
                cacheFile = new File((new StringBuilder()).append(filesDir).append("MESSAGE_LIST_INFO").toString());
            } catch (Exception e) {
                Logger.logException(e);
                cacheFile = null;
                return status;  
            }  
        } else {
        	File file = new File(filesDir);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        }
        try {  
	        status = cacheFile.createNewFile();
        } catch (IOException e) {  
            Logger.logException(e); 
        }  
        return status;  
    }   
	
	public boolean cacheFileExists() {  
        return cacheFile != null && cacheFile.exists() && cacheFile.isFile();
    }  
	
	/**
	 * Merges fetched feedback with the cached list and saves the result. Returns the unread reply
	 * total.
	 */
	public int refresh(String path) {
		MessageListTask task;
		int count;
		
		// The in-memory list is rebuilt from scratch on each call.
		feedbackItems.clear();
		fetchedList = new ArrayList();
		task = new MessageListTask(context);
		task.setPath(path);
		task.setParams(new Object[0]).setOutput(fetchedList).execute();
		List tempList = readCache();
		// With no cache, fetched items are sorted newest first.
		if(tempList == null || tempList.size() == 0){
			Collections.sort(fetchedList, comparator);
			feedbackItems.addAll(fetchedList);
		}else{
			// When nothing is fetched, cached items are kept unchanged.
			if(fetchedList == null || fetchedList.size() == 0){
				feedbackItems.addAll(tempList);
			}else{
				for(int i=0; i<fetchedList.size();i++){
					FeedbackInfo feedbackinfo = (FeedbackInfo)fetchedList.get(i);
					// Items are matched against the cache through FeedbackInfo.equals.
					if(tempList.contains(feedbackinfo)){
						FeedbackInfo kb = (FeedbackInfo)tempList.get(tempList.indexOf(feedbackinfo));
						// New replies add to the unread count. With cached replies 2 and unread 1,
						// fetched replies 4 and unread 2 gives unread 3.
						if(kb.getUnreadCount() >= 0 && kb.getReplyCount() < feedbackinfo.getReplyCount()){
							feedbackinfo.setUnreadCount(kb.getUnreadCount() + feedbackinfo.getUnreadCount());
							feedbackinfo.setRead(false);
						}else if(kb.getReplyCount() == feedbackinfo.getReplyCount()){
							if(kb.getUnreadCount() > 0){
								feedbackinfo.setRead(false);
							}else{
								feedbackinfo.setUnreadCount(0);
								feedbackinfo.setRead(true);
							}
						}else{
							// Fewer replies, or a negative cached unread count, counts as read.
							feedbackinfo.setRead(true);
						}
					}else{
						// Items not in the cache start unread.
						feedbackinfo.setRead(false);
					}
					// Removing matched items leaves only cache entries the server did not return.
					tempList.remove(feedbackinfo);
					feedbackItems.add(feedbackinfo);
				}
				if(tempList != null && tempList.size()> 0){
					// Those cache-only items follow the fetched ones, unsorted.
					feedbackItems.addAll(tempList);
				}
			}
		}
		
		writeCache(feedbackItems);
		
		count = 0;
		// Sums unread counts, unlike countUnread, which counts items.
		for(Iterator iterator = feedbackItems.iterator(); iterator.hasNext();){
			FeedbackInfo item = (FeedbackInfo)iterator.next();

			if(!item.isRead())
                count += item.getUnreadCount();
		}
		
		// Listeners hear onUpdateFinished only when something is unread.
		if(count > 0){
			notifyUpdateFinished();
		}
		
		return count;
	}
	
	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean isPending() {
        return pending;
    }
	
	/**
	 * Persists and fires onUpdateStarted only when the item is in the list.
	 */
	public void markRead(FeedbackInfo feedbackInfo) {
		int index = 0;
		index = feedbackItems.indexOf(feedbackInfo);
		if(index >= 0 && index < feedbackItems.size()){
			FeedbackInfo temp = (FeedbackInfo)feedbackItems.get(index);
			if(temp != null){
				temp.setRead(true);
				temp.setUnreadCount(0);
			}
			writeCache(feedbackItems);
			notifyUpdateStarted();
		}
	}
	
	public boolean isReadById(String contentId) {
		for(Iterator iterator = feedbackItems.iterator(); iterator.hasNext();){
			FeedbackInfo item = (FeedbackInfo)iterator.next();
			if(item.getId().equals(contentId))
				return item.isRead();
		}
		// An unknown id reports unread.
		return false;
	}
	
	public int countUnread() {
		int unread = 0;

	    Iterator iterator = feedbackItems.iterator();
	    unread = 0;
	    while(iterator.hasNext()) {
	    	FeedbackInfo feedbackinfo = (FeedbackInfo)iterator.next();

	        if(!feedbackinfo.isRead())
	            unread++;
	    }
	    
	    return unread;
	}
	
	/**
	 * Changes memory only; the file keeps the item until the next write.
	 */
	public void removeItem(FeedbackInfo feedbackInfo) {
		if(feedbackItems != null)
			feedbackItems.remove(feedbackInfo);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List getItems() {
		return feedbackItems;
	}   
}
