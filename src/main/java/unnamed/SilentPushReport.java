/*
 * Queued by BatteryDownloadTask for a silent-push ad: sends the push id through a
 * ReceiptPushRequest on path 131083 and logs an error when the returned status is not 200.
 */
package unnamed;

class SilentPushReport
    implements Runnable
{

    final BatteryDownloadTask parent;
    final String pushId;

    SilentPushReport(BatteryDownloadTask task, String id)
    {
        parent = task;
        pushId = id;
    }

    @Override
    public void run()
    {
        ReceiptPushRequest receiptpushrequest = ReceiptPushRequest.clearSessionData(parent.receiver.owner.context);
        receiptpushrequest.setPath("131083");
        int status = receiptpushrequest.setParams(new Object[] {
            pushId
        }).execute();
        if(status != 200)
            Logger.error("post only slient download push fail!");
    }
}
