/*
 * Dialog button listener for the search screen that closes the clicked dialog. BaseDialog
 * instances go through dismissSafely. Any other dialog is dismissed directly, and an exception
 * from that is logged instead of thrown.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.SearchActivity;

public class DialogDismissListener2 implements DialogInterface.OnClickListener {
   final SearchActivity activity;
   
   public DialogDismissListener2(SearchActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(dialog instanceof BaseDialog){
          ((BaseDialog) dialog).dismissSafely();
      } else {
          try {
              dialog.dismiss();
          }catch (Exception ex) {
              Logger.logException(ex);
          }
      }
   }
}
