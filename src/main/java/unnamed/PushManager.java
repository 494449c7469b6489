/*
 * Singleton that drives a push service: it starts GamePushService with an OPT_TYPE extra of 1 or
 * 2, runs a blocking push request in fetchAndNotify, records server push ids and hands results to
 * a listener, then arms a repeating alarm that restarts the service with OPT_TYPE 1. The alarm's
 * PendingIntent is built once in the constructor, so scheduleAlarm and cancelAlarm act on the same
 * one. The running flag in AppPrefs is cleared at construction and set or cleared along with the
 * alarm. submitPushTask queues receipt requests on a serial executor.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.priravan.market.app.GamePushService;
import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.NewServerPushInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PushManager
{
  private static PushManager instance;
  private PushCallback listener;
  private PendingIntent pendingIntent;
  Context context;
  private AppPrefs pushSettings;

  /**
   * The first caller's context is kept for the life of the instance, and contexts passed later are
   * ignored.
   */
  public static synchronized PushManager getInstance(Context context)
  {
    if (instance == null)
      instance = new PushManager(context);
    return instance;
  }

  private PushManager(Context context)
  {
    this.context = context;
    this.pushSettings = AppPrefs.getInstance(this.context);
    // A new instance assumes no alarm is armed until scheduleAlarm runs.
    this.pushSettings.setHeartbatAlarmRunning(false);
    Intent intent = new Intent(this.context, GamePushService.class);
    intent.putExtra("OPT_TYPE", 1);
    this.pendingIntent = PendingIntent.getService(this.context, 0, intent, 134217728);
  }

  public void setListener(PushCallback listener)
  {
    this.listener = listener;
  }

  public void startService()
  {
    // Skipped while AppPrefs reports push running, so repeated calls don't restart the service.
    if (!this.pushSettings.isPushRunning())
    {
      Intent intent = new Intent(this.context, GamePushService.class);
      intent.putExtra("OPT_TYPE", 1);
      this.context.startService(intent);
    }
  }

  public void startIfNeeded()
  {
    String[] pushIds = AppPrefs.getInstance(this.context).getPushIds();
    // The fetch starts only when isNetworkDisabled is false and no push ids are stored, so stored
    // ids such as ["5"] skip it.
    if ((!isNetworkDisabled()) && ((pushIds == null) || (pushIds.length <= 0)))
      startFetchService();
  }

  public void startFetchService()
  {
    Intent intent = new Intent(this.context, GamePushService.class);
    intent.putExtra("OPT_TYPE", 2);
    this.context.startService(intent);
  }

  private boolean isNetworkDisabled()
  {
    return !this.pushSettings.hasLandToken();
  }

  /**
   * Synchronized so two calls can't run requests and rearm the alarm at once. Returns true
   * whenever a request was made, whatever its status code.
   */
  public synchronized boolean fetchAndNotify()
  {
    boolean started = false;
    if (MarketApplication.isNetworkUnavailable())
    {
      Logger.d("The network is disabled! ignore start push.");
    }
    else
    {
      String[] pushIds = AppPrefs.getInstance(this.context).getPushIds();
      // Runs when isNetworkDisabled is true or ids are stored, and with no stored ids the request
      // gets a null list.
      if ((isNetworkDisabled()) || ((pushIds != null) && (pushIds.length > 0)))
      {
        ArrayList pushList = new ArrayList();
        ArrayList serverPushList = new ArrayList();
        List pushIdList = pushIds == null ? null : Arrays.asList(pushIds);
        GamePushTask request = new GamePushTask(this.context);
        Object[] args = new Object[1];
        args[0] = pushIdList;
        request.setRequestArgs(args);
        request.setResponseArgs(pushList, serverPushList);
        int statusCode = request.execute();
        // Ids are recorded whatever the status code if server push is enabled, and each element is
        // cast to NewServerPushInfo.
        if ((this.pushSettings.isServerPushEnabled()) && (serverPushList.size() > 0))
        {
          Iterator iterator = serverPushList.iterator();
          while (iterator.hasNext())
            this.pushSettings.addServerPushId(String.valueOf(((NewServerPushInfo)iterator.next()).getId()));
        }
        if ((statusCode == 200) && (this.listener != null))
          this.listener.onPushResult(pushList, serverPushList);
        // The alarm is rearmed after every attempt, failed or not.
        scheduleAlarm();
        started = true;
      }
    }
    return started;
  }

  public void stopPushing()
  {
    cancelAlarm();
  }

  private void scheduleAlarm()
  {
    long interval;
    // A zero or negative interval leaves any existing alarm and the flag untouched.
    if ((this.context != null) && ((interval = AppPrefs.getInstance(this.context).getPushInterval()) > 0L))
    {
      AlarmManager alarmManager = (AlarmManager)this.context.getSystemService("alarm");
      // Cancelling first keeps one schedule per PendingIntent, and the first firing comes one
      // interval from now, so 600000 ms fires ten minutes later.
      alarmManager.cancel(this.pendingIntent);
      alarmManager.setRepeating(0, interval + System.currentTimeMillis(), interval, this.pendingIntent);
      this.pushSettings.setHeartbatAlarmRunning(true);
    }
  }

  public void cancelAlarm()
  {
    if (this.context != null)
    {
      ((AlarmManager)this.context.getSystemService("alarm")).cancel(this.pendingIntent);
      this.pushSettings.setHeartbatAlarmRunning(false);
    }
  }

  public void restartIfLaunched()
  {
    if ((MarketActivity.hasUILaunched()) && (this.context != null))
    {
      Intent intent = new Intent(this.context, GamePushService.class);
      intent.putExtra("OPT_TYPE", 1);
      this.context.startService(intent);
    }
  }

  public void submitPushTask(long rangeStart, long rangeEnd, String key)
  {
    // The task is queued unless both bounds equal this constant, so one other bound is enough.
    if ((rangeStart != -9223372036854775807L) || (rangeEnd != -9223372036854775807L))
      SerialTaskExecutor.execute(new PushRequestTask(this, key, rangeStart, rangeEnd));
  }
}
