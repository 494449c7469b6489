/*
 * Posted with a status code, it reports the end of a download to the owner view's listener: code 5
 * signals success, and code 4 blanks the info texts, shows the failure title and signals failure.
 */
package unnamed;

import com.azyx.R;

class BattleStatusRunnable implements Runnable {
   final DownloadPluginView owner;
   final int status;
   
   BattleStatusRunnable(DownloadPluginView owner, int status) {
      this.owner = owner;
      this.status = status;
   }

   @Override
   public void run() {
      if (status == 5) {
         if (owner.listener != null) {
            owner.listener.onSuccess();
         }
      } else if (status == 4) {
         if (owner.listener != null) {
            owner.setLeftInfo("");
            owner.setTitle(owner.host.getString(R.string.download_battle_plugin_fail_text));
            owner.setBottomInfo("");
            owner.listener.onFailed();
         }
      }
   }
}
