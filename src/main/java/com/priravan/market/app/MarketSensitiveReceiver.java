/*
 * Wraps each received broadcast in an explicit intent to MarketService, tagged with EXTRA_OPT_TYPE
 * 1 so the service hands it to its sensitive-intent task; a receiver built with skipNext set drops
 * exactly one broadcast first.
 */
package com.priravan.market.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards received broadcasts to MarketService for processing.
 **/

public class MarketSensitiveReceiver extends BroadcastReceiver {
	
	/**
	 * When true, the next received broadcast is ignored once.
	 */
	private boolean skipNext = false;
	
	public MarketSensitiveReceiver(boolean skipNext){
		this.skipNext = skipNext;
	}
	
	public MarketSensitiveReceiver(){
		this(false);
	}

      @Override
      public void onReceive(Context context, Intent intent) {
    	  // The flag is cleared on first use, so only one broadcast is dropped, even one with a
    	  // null intent.
    	  if(skipNext){
    		  skipNext = false;
    		  return;
    	  }
    	  
    	  if(intent == null || context == null){
    		  return;
    	  }
	      Intent mService = new Intent();
	      mService.setClass(context,MarketService.class);
	      mService.putExtra("EXTRA_INTENT",intent);
	      mService.putExtra("EXTRA_OPT_TYPE",1);
	      context.startService(mService);
      }
      
}
