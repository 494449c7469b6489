/*
 * Runnable that restores the register button's label to the immediate-register text, using the
 * activity held by the timeout task that posts it.
 */
package unnamed;

import android.widget.Button;

import com.azyx.R;

class RegisterButtonUpdater implements Runnable
{
	RegisterButtonUpdater(RegisterTimeoutTask container)
	{
		timeoutTask = container;
	}

	public void run()
	{
		Button button = (Button)timeoutTask.activity
								.findViewById(R.id.account_center_immediately_register);
		button.setText(timeoutTask.activity.getString(R.string.immediately_register));
	}

	final RegisterTimeoutTask timeoutTask;
}
