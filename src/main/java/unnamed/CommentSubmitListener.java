/*
 * Dialog button handler for PostCommentActivity. If the dialog's check box is ticked, it first
 * turns off the replace-comment setting. It then submits the edit box text together with the
 * stored comment through callSubmitComment.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.priravan.market.ui.PostCommentActivity;

public class CommentSubmitListener implements android.content.DialogInterface.OnClickListener {

	final PostCommentActivity activity;
	final CheckBox commentBox;
	final String comment;
	
	public CommentSubmitListener(PostCommentActivity activity,CheckBox box,String comment) {
		this.activity = activity;
		this.commentBox = box;
		this.comment = comment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.commentBox.isChecked())
			AppSettings.getInstance(activity).setReplaceComment(false);
		PostCommentActivity.callSubmitComment(this.activity, PostCommentActivity.getContentEdit(this.activity).getText().toString(), this.comment);
	}
}
