/*
 * Runnable that sends one receipt request for a PushManager, with the key as path, the two range
 * bounds as input and an empty output array. submitPushTask queues it on SerialTaskExecutor.
 */
package unnamed;

class PushRequestTask
  implements Runnable
{
  final PushManager owner;
  final String key;
  final long rangeStart;
  final long rangeEnd;

  PushRequestTask(PushManager owner, String key, long rangeStart, long rangeEnd)
  {
    this.owner = owner;
    this.key = key;
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
  }

  @Override
  public void run()
  {
    ReceiptGamePushRequest request = ReceiptGamePushRequest.clearSessionData(this.owner.context);
    request.setPath(this.key);
    request.setInput(new Object[] { Long.valueOf(this.rangeStart), Long.valueOf(this.rangeEnd) });
    request.setOutput(new Object[0]);
    request.request();
  }
}
