/*
 * Reports failure through the loader's owning view: if that view has a listener, it blanks the
 * info texts, shows the failure title and calls onFailed.
 */
package unnamed;

import com.azyx.R;

class PluginFailRunnable implements Runnable {
   final InfoLoader owner;
   
   PluginFailRunnable(InfoLoader owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (owner.owner.listener != null) {
         owner.owner.setLeftInfo("");
         owner.owner.setTitle(owner.owner.host.getString(R.string.download_battle_plugin_fail_text));
         owner.owner.setBottomInfo("");
         owner.owner.listener.onFailed();
      }
   }
}
