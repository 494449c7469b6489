/*
 * Receives the two push lists filled by a successful push request.
 */
package unnamed;

import java.util.List;

public abstract interface PushCallback
{
  public abstract void onPushResult(List pushList, List serverPushList);
}
