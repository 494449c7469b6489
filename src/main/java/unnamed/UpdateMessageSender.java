/*
 * Updates a launcher badge by broadcasting an application-message-update Intent naming this app's
 * launcher component and the message text.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class UpdateMessageSender extends BadgeUpdater {

    public UpdateMessageSender(Context context) {
        super(context);
    }

    @Override
    protected void sendUpdateMessage(int i) {
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        intent.putExtra("android.intent.extra.update_application_component_name", getPackageName() + "/" + getLauncherClassName());
        // A positive count becomes its decimal text, e.g. 3 gives "3"; zero or a negative count
        // sends "", which clears the badge text.
        String valueOf = i > 0 ? String.valueOf(i) : "";
        intent.putExtra("android.intent.extra.update_application_message_text", valueOf);
        this.context.sendBroadcast(intent);
    }
}
