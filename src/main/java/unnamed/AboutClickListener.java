/*
 * Handles clicks on the about screen's forum, email and market entries by reading the address text
 * from the matching view on AboutActivity and handing it to another app through an Intent. Each
 * case does nothing when its view is missing or its text is empty. A missing handler app is logged
 * rather than thrown, and only the email case also shows a toast.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.priravan.market.ui.AboutActivity;
import com.azyx.R;

/**
 * 关于页面中论坛、邮箱和市场链接的点击监听
 *
 */
public class AboutClickListener implements View.OnClickListener {
	/**
	 * Activity that supplies the text views and starts the intents.
	 */
	final AboutActivity activity;

	public AboutClickListener(AboutActivity about) {
		activity = about;
	}

	@Override
	public void onClick(View view) {
		String devmail, uri;
		Uri address;
		Intent intent;
		switch (view.getId()) {
		case R.id.about_bbs:
			if (AboutActivity.getBbsText(activity) != null) {
				devmail = AboutActivity.getBbsText(activity).getText()
						.toString();
				if (!StringUtils.isEmpty(devmail)) {
					address = Uri.parse("http://" + devmail);
					intent = new Intent(android.content.Intent.ACTION_VIEW,
							address);
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Logger.logError(ex);
					}
				}
			}
			break;
		case R.id.about_email:
			if (AboutActivity.getEmailText(activity) != null) {
				devmail = AboutActivity.getEmailText(activity).getText()
						.toString();
				if (!StringUtils.isEmpty(devmail)) {
					// 注意mailto后面有冒号
					uri = "mailto:" + devmail;
					address = Uri.parse(uri);
					// ACTION_SENDTO with a mailto URI offers only apps that handle that scheme. If
					// none is installed, the exception is caught and a toast is shown.
					intent = new Intent(android.content.Intent.ACTION_SENDTO,
							address);

					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Logger.logError(ex);
						activity.showToastSafe(
								R.string.search_criteria_soft_name,
								Toast.LENGTH_SHORT);
					}
				}
			}
			break;
		case R.id.about_market:
			if (AboutActivity.getMarketText(activity) != null) {
				devmail = AboutActivity.getMarketText(activity).getText()
						.toString();
				if (!StringUtils.isEmpty(devmail)) {
					address = Uri.parse("http://" + devmail);
					intent = new Intent(android.content.Intent.ACTION_VIEW,
							address);
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Logger.logError(ex);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
