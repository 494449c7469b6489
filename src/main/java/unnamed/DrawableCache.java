/*
 * Keeps drawables in three static tiers keyed by any object, each a synchronized map holding
 * WeakReferences next to a DrawableQueue sized like the map. Because only weak references are
 * mapped, a key can stay present after its drawable is collected, and the getters then return
 * null. The add-to-queue methods move a drawable to the queue's newest end under that queue's
 * lock. clearAll and removeFromPrimary change a queue and its map together under the same lock. A
 * plain put or get relies only on the map's own synchronization.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DrawableCache {
	
	/**
	 * Public, so callers can reach it directly. The synchronized wrapper guards single calls only,
	 * not sequences such as check-then-get.
	 */
	public static final Map primaryMap = Collections.synchronizedMap(new HashMap(100));

    private static final Map secondaryMap = Collections.synchronizedMap(new HashMap(100));

    public static final Map tertiaryMap = Collections.synchronizedMap(new HashMap(10));

    private static final DrawableQueue primaryQueue = new DrawableQueue(100);

    private static final DrawableQueue secondaryQueue = new DrawableQueue(100);

    private static final DrawableQueue tertiaryQueue = new DrawableQueue(10);

    public static void clearAll(){
    	// Each tier is cleared under its own queue lock, one after another, so the three tiers are
    	// not cleared as one atomic step.
    	synchronized(primaryQueue){
    		primaryQueue.clear();
    		primaryMap.clear();
    	}
    	synchronized(secondaryQueue){
    		secondaryQueue.clear();
    		secondaryMap.clear();
    	}
        synchronized(tertiaryQueue){
    		tertiaryQueue.clear();
    		tertiaryMap.clear();
    	}
    }
    
    public static void putInPrimary(Object key, Drawable drawable) {
        primaryMap.put(key, new WeakReference(drawable));
    }

    public static Drawable getFromPrimary(Object key) {
        Drawable drawable = null;
        // containsKey and get are separate calls, so the entry can vanish between them. The null
        // check on ref covers that.
        if (primaryMap.containsKey(key)) {
            WeakReference ref = (WeakReference) primaryMap.get(key);
            if (ref != null) {
            	drawable = (Drawable) ref.get();
            }
        }
        return drawable;
    }

    public static void addToPrimaryQueue(Drawable drawable) {
        synchronized(primaryQueue){
        	primaryQueue.moveToFront(drawable);
        }
    }

    public static void removeFromPrimary(Object key) {
        synchronized(primaryQueue){
        	primaryQueue.remove(key);
            primaryMap.remove(key);
        }
    }

    /**
     * Only says the key is mapped. The drawable behind it may already be collected, so
     * getFromSecondary can still return null.
     */
    public static boolean containsInSecondary(Object key) {
        return secondaryMap.containsKey(key);
    }

    public static void putInSecondary(Object key, Drawable drawable) {
        secondaryMap.put(key, new WeakReference(drawable));
    }

    public static Drawable getFromSecondary(Object key) {
        WeakReference ref = (WeakReference) secondaryMap.get(key);
        return ref == null ? null : (Drawable) ref.get();
    }

    public static void addToSecondaryQueue(Drawable drawable) {
    	synchronized(secondaryQueue){
    		secondaryQueue.moveToFront(drawable);
    	}
    }

    public static void putInTertiary(Object key, Drawable drawable) {
        tertiaryMap.put(key, new WeakReference(drawable));
    }

    public static Drawable getFromTertiary(Object key) {
        WeakReference ref = (WeakReference) tertiaryMap.get(key);
        return ref == null ? null : (Drawable) ref.get();
    }

    public static void addToTertiaryQueue(Drawable drawable) {
    	synchronized(tertiaryQueue){
        	tertiaryQueue.moveToFront(drawable);
        }
    }
}
