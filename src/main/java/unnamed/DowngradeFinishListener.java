/*
 * Click handler that finishes the downgrade install dialog and does nothing else with the click or
 * its view.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.DowngradeInstallDialog;

public class DowngradeFinishListener implements View.OnClickListener {

	final DowngradeInstallDialog dialog;
	
	public DowngradeFinishListener(DowngradeInstallDialog installDialog)
	{
		dialog = installDialog;
    }
	
	@Override
	public void onClick(View view)
	{
		dialog.finish();
	}

}
