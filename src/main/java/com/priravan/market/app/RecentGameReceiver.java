/*
 * Both actions flush the storage first; on boot the service is then started with a plain explicit
 * intent carrying no extras, and a null context or intent, or any other action, does nothing.
 */
package com.priravan.market.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.RecentGameManager;

/**
 * Flushes the recent game storage on boot and shutdown, and starts RecentGameService on boot.
 */

public class RecentGameReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
    	  if(intent == null || context == null){
    		  return;
    	  }
    	  if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
    		  RecentGameManager.getInstance(context).flushRecentGames();
    		  Intent mService = new Intent();
    	      mService.setClass(context,RecentGameService.class);
    	      context.startService(mService);
    	  }else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)){
    		  RecentGameManager.getInstance(context).flushRecentGames();
    	  }
      }
      
}
