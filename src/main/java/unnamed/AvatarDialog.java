/*
 * Shows the change-avatar layout with animated window transitions and wires both photo buttons to
 * an AvatarClickListener, which reads the listener field at click time.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.azyx.R;

public class AvatarDialog extends CenteredDialog {

	/**
	 * Package access so AvatarClickListener can read it; it stays null until setListener is
	 * called.
	 */
	AvatarActions listener;
	
	public AvatarDialog(Context context) {
		super(context);
		// The window animation is set in the constructor so it applies from the first show.
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_avatar);
		Button camera = (Button)findViewById(R.id.btn_take_photo);
		Button pick = (Button)findViewById(R.id.btn_pick_photo);
		
		// One handler serves both buttons and tells them apart by view id.
		AvatarClickListener aCL = new AvatarClickListener(this);
		camera.setOnClickListener(aCL);
		pick.setOnClickListener(aCL);
	}

	public void setListener(AvatarActions listener) {
		this.listener = listener;
	}
}
