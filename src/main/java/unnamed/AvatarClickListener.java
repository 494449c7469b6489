/*
 * Turns clicks on the avatar dialog's buttons into AvatarActions callbacks and then dismisses the
 * dialog in every branch. The callback is skipped while the dialog has no listener.
 */
package unnamed;

import android.view.View;

import com.azyx.R;

class AvatarClickListener implements View.OnClickListener {

	final AvatarDialog ad;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
        	if(this.ad.listener != null) {
    			this.ad.listener.onTakePhoto();
    		}
			this.ad.dismiss();
			break;
            
        case R.id.btn_pick_photo:
        	if(this.ad.listener != null) {
    			this.ad.listener.onPickPhoto();
    		}
        	this.ad.dismiss();
            break;

        // Any view id other than the two photo buttons is reported as a cancel.
        default:
        	if(this.ad.listener != null) {
    			this.ad.listener.onCancel();
    		}
			this.ad.dismiss();
            break;
        }
	}
	
	AvatarClickListener(AvatarDialog ad) {
		super();
		this.ad = ad;
	}
}
