/*
 * Shows the themed message bubble on the feedback entry when FeedbackCache reports unread items,
 * and clears the image otherwise.
 */
package unnamed;

import com.azyx.R;

class MsgBubbleRunnable implements Runnable {
	
	final ManageGroup manageGroup;

    MsgBubbleRunnable(ManageGroup manageGroup) {
		this.manageGroup = manageGroup;
	}

	@Override
    public void run() {
        // Returns early without an activity, because both the cache lookup and the themed drawable
        // need one.
        if (manageGroup.getActivity() == null) {
            return;
        }
        int unread = FeedbackCache.getInstance(manageGroup.getActivity())
                .countUnread();
        if (manageGroup.feedbackNewMsgView != null) {
            manageGroup.feedbackNewMsgView.setImageDrawable(unread > 0 ? manageGroup.getActivity()
                    .getThemeDrawable(
                            R.drawable.bg_msg_bubble) : null);
        }
    }
}
