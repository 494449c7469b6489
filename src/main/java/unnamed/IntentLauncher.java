/*
 * Runs a small HTTP listener on the loopback address so that a page on the same device can open
 * screens of this app through query parameters. startServer binds the first free port listed in
 * AppPrefs on a new thread. It then accepts connections forever, one at a time, and reads each
 * one's headers until the first GET line. That line's query picks a route. For details it builds
 * an AppInfo and goes through launchIntent, which either starts the details screen alone or wraps
 * it for MainActivity. The task, action, webpage and inviteInstall routes start a custom-scheme
 * intent directly. Each handled request gets a 200 reply, optionally with a script callback that
 * reports whether anything was launched.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Pattern;

public class IntentLauncher {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static IntentLauncher sInstance;
    /**
     * The context from the first getInstance call; every later launch uses it, and later calls'
     * context arguments are ignored.
     */
    Context context;
    
    private IntentLauncher(Context context) {
        this.context = context;
    }
    
    public static synchronized IntentLauncher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IntentLauncher(context);
        }
        return sInstance;
    }
    
    // Listens on the first free configured port and turns incoming GET requests into activity launches
    public void startServer() {
        // Each call starts a fresh thread that owns its server socket for its whole life and
        // handles connections one after another.
        new Thread(new Runnable() {
            public void run() {
                String[] ports = AppPrefs.getInstance(IntentLauncher.this.context).getSocketServerPort();
                ServerSocket serverSocket = null;
                // Ports are tried in their stored order. For example, with stored ports 8001 and
                // 8002 where 8001 is already in use, that bind fails and is logged, and 8002 is
                // used.
                int count = ports.length;
                int index = 0;
                while (index < count) {
                    int port = Integer.parseInt(ports[index]);
                    try {
                        // Uses a backlog of 5; getByName(null) yields the loopback address, so
                        // only clients on the same device can connect.
                        serverSocket = new ServerSocket(port, 5, InetAddress.getByName(null));
                        // Stops at the first successful bind; serverSocket stays null only if
                        // every port failed.
                        break;
                    }
                    catch (IOException e) {
                        Logger.error(e);
                    }
                    index++;
                }
                
                // No port could be bound, so the thread ends without serving anything.
                if (serverSocket == null) {
                    return;
                }
                // An exception while handling one connection is logged, and the loop goes on to
                // the next accept.
                while (true) {
                    try {
                        Logger.info("server socket port = " + serverSocket.getLocalPort());
                        Socket socket = serverSocket.accept();
                        Logger.info("Accept socket: " + socket.toString());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Reads request header lines; only the first GET line is acted on, after
                        // which the break at the end of this loop ends the connection.
                        while (true) {
                            String strLine = reader.readLine();
                            // Stops at a line that StringUtils.isEmpty reports as empty, such as
                            // the blank line that closes the headers.
                            if (StringUtils.isEmpty(strLine)) {
                                break;
                            }
                            Logger.info("Get header : " + strLine);
                            if (!strLine.startsWith("GET")) {
                                continue;
                            }
                            // The second space-separated token is the request target. For example,
                            // GET /?id=42&type=details HTTP/1.1 gives /?id=42&type=details, whose
                            // query parameters drive all routing below.
                            Uri uri = Uri.parse(strLine.split(" ")[1]);
                            Logger.info("url " + uri);
                            String id = uri.getQueryParameter("id");
                            String type = uri.getQueryParameter("type");
                            String from = uri.getQueryParameter("from");
                            String partner = uri.getQueryParameter("partner");

                            boolean launched = false;
                            // Without both id and type nothing is launched and no reply is
                            // written; the socket is just closed.
                            if ((!StringUtils.isEmpty(id)) && (!StringUtils.isEmpty(type))) {
                                String callback = uri.getQueryParameter("callback");

                                if (("details".equals(type))) {

                                    String flag = uri.getQueryParameter("flag");
                                    String share = uri.getQueryParameter("share");
                                    Intent intent = new Intent(context, AppDetailsActivity.class);
                                    AppInfo appInfo = new AppInfo();
                                    // Matches digits only, including the empty string; it is
                                    // reused below to check vc, size, flag and share.
                                    Pattern digits = Pattern.compile("[0-9]*");
                                    boolean match = digits.matcher(id).matches();
                                    // A numeric id such as 42 is taken as an app id and sent with
                                    // data type 3. Anything else, such as a package name, is
                                    // stored as the package and sent with data type 2.
                                    if (match) {
                                        appInfo.setAid(Long.parseLong(id));
                                        intent.putExtra("EXTRA_DATA_TYPE", 3);
                                    }
                                    else {
                                        appInfo.setPackageName(id);
                                        // With a partner value, the app is described by the query
                                        // itself: name, size, version, icon and download URL.
                                        if (!StringUtils.isEmpty(partner)) {
                                            String appName = uri.getQueryParameter("appname");
                                            String size = uri
                                                .getQueryParameter("size");
                                            String versionCode = uri
                                                .getQueryParameter("vc");
                                            String versionName = uri
                                                .getQueryParameter("vn");
                                            String icon = uri
                                                .getQueryParameter("icon");
                                            String downUrl = uri
                                                .getQueryParameter("downurl");
                                            // If any of appname, size, vn, icon or downurl is
                                            // absent, this break leaves the header loop, so there
                                            // is no launch and no reply for this connection; vc
                                            // alone is optional.
                                            if (appName == null || size == null
                                                || versionName == null || icon == null
                                                || downUrl == null) {
                                                break;
                                            }
                                            appInfo.setSourceType(1);
                                            appInfo.setAppName(appName);
                                            // vc is applied only when it is all digits; a
                                            // non-numeric size is likewise left unset.
                                            if ((versionCode != null)
                                                && (digits.matcher(versionCode)
                                                .matches())) {
                                                appInfo.setVersionCode(Integer
                                                    .parseInt(versionCode));
                                            }

                                            if ((size != null)
                                                && (digits.matcher(size)
                                                .matches())) {
                                                appInfo.setFileSize(Long
                                                    .parseLong(size));
                                            }

                                            appInfo.setVersionName(versionName);
                                            appInfo.setIconUrl(icon);
                                            appInfo.setIntegrateUrl(downUrl);
                                        }
                                        intent.putExtra("EXTRA_DATA_TYPE", 2);
                                    }
                                    // flag and share become integer extras only when they are
                                    // purely numeric; otherwise those extras are not set.
                                    if ((flag != null)
                                        && (digits.matcher(flag).matches())) {
                                        intent.putExtra("EXTRA_AUTODOWN",
                                            Integer.parseInt(flag));
                                    }

                                    if ((share != null)
                                        && (digits.matcher(share).matches())) {
                                        intent.putExtra("EXTRA_OPEN_SHARE_DIALOG",
                                            Integer.parseInt(share));
                                    }
                                    // from values 1 to 3 append a fixed navigation code; any other
                                    // value leaves the path unchanged.
                                    if ("1".equals(from)) {
                                        NavigationPath.appendPath(131078);
                                    }
                                    else if ("2".equals(from)) {
                                        NavigationPath.appendPath(131079);
                                    }
                                    else if ("3".equals(from)) {
                                        NavigationPath.appendPath(131080);
                                    }
                                    intent.putExtra("EXTRA_DATA", appInfo);
                                    // NEW_TASK lets the launch work even when the stored context
                                    // is not an Activity; SINGLE_TOP reuses a details screen that
                                    // is already on top.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    launchIntent(intent);
                                    launched = true;
                                }
                                else if (("task".equals(type))) {


                                    String pkg = uri.getQueryParameter("pkg");
                                    // A task request without pkg leaves the header loop with no
                                    // launch and no reply.
                                    if (StringUtils.isEmpty(pkg)) {
                                        break;
                                    }
                                    Intent taskIntent = new Intent();
                                    taskIntent.setData(Uri.parse(String.format(
                                        "anzhimarket" + "://%s?id=%s&pkg=%s",
                                        new Object[]{type, id, pkg})));
                                    taskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // For task requests, only from values 1 to 3 are passed on as
                                    // EXTRA_FROM.
                                    if ("1".equals(from)) {
                                        taskIntent.putExtra("EXTRA_FROM", 1);
                                    }
                                    else if ("2".equals(from)) {
                                        taskIntent.putExtra("EXTRA_FROM", 2);
                                    }
                                    else if ("3".equals(from)) {
                                        taskIntent.putExtra("EXTRA_FROM", 3);
                                    }
                                    // Started directly rather than through launchIntent, so
                                    // MainActivity takes no part in this route or the three that
                                    // follow.
                                    context.startActivity(taskIntent);
                                    launched = true;

                                }
                                else if (("action".equals(type))) {


                                    // The action and webpage routes build the same type-and-id
                                    // URI; they differ only in which from value, 4 or 5, is
                                    // forwarded as EXTRA_FROM.
                                    Intent actionIntent = new Intent();
                                    actionIntent.setData(Uri.parse(String.format(
                                        "anzhimarket" + "://%s?id=%s", new Object[]{
                                            type, id})));
                                    actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if ("4".equals(from)) {
                                        actionIntent.putExtra("EXTRA_FROM", 4);
                                    }
                                    context.startActivity(actionIntent);
                                    launched = true;

                                }
                                else if (("webpage".equals(type))) {


                                    Intent webIntent = new Intent();
                                    webIntent.setData(Uri.parse(String.format(
                                        "anzhimarket" + "://%s?id=%s", new Object[]{
                                            type, id})));
                                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if ("5".equals(from)) {
                                        webIntent.putExtra("EXTRA_FROM", 5);
                                    }
                                    context.startActivity(webIntent);
                                    launched = true;
                                }
                                else if (("inviteInstall".equals(type))) {


                                    String flag = uri.getQueryParameter("flag");
                                    String pid = uri.getQueryParameter("pid");
                                    // A non-empty pid is stored in AppPrefs before the launch; an
                                    // empty one leaves the stored value as it was.
                                    if (!StringUtils.isEmpty(pid)) {
                                        AppPrefs.getInstance(context).setInvitePid(pid);
                                    }
                                    Intent inviteIntent = new Intent();
                                    inviteIntent.setData(Uri.parse(String.format(
                                        "anzhimarket" + "://%s?id=%s&flag=%s",
                                        new Object[]{type, id, flag})));
                                    inviteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // For invite requests, only from=6 is forwarded.
                                    if ("6".equals(from)) {
                                        inviteIntent.putExtra("EXTRA_FROM", 6);
                                    }
                                    context.startActivity(inviteIntent);
                                    launched = true;
                                }

                                // Reached by every request that has both id and type, including an
                                // unknown type, which replies with launched reported as 0.
                                OutputStream out = socket.getOutputStream();
                                // No Content-Length is sent, so Connection: close marks the body
                                // as ending when the socket closes.
                                out.write((
                                    "HTTP/1.1 200 OK\r\n" + "Connection: close\r\n\r\n")
                                    .getBytes());
                                // With callback=cb and SDK level 30, a request that launched
                                // something gets the body cb(<fixed text>,5700,30,1); and a
                                // request that launched nothing ends in 0 instead of 1.
                                if (!StringUtils.isEmpty(callback)) {
                                    out.write((callback + "('anzhi',5700,"
                                        + Build.VERSION.SDK_INT + "," + (launched ? 1 : 0) + ");")
                                        .getBytes());
                                }
                                out.flush();
                                out.close();
                            }
                            // Ends header reading once the GET line has been handled, so each
                            // connection serves exactly one request.
                            break;
                        }
                        reader.close();
                        socket.close();
                    }
                    catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }).start();
    }
    
    /**
     * Chooses how the details intent is delivered, depending on whether MainActivity is live.
     */
    private void launchIntent(Intent intent) {
        MainActivity mainActivity = MainActivity.getInstanceSync();
        // With no usable main screen, the details screen is started on its own and marked with
        // EXTRA_BACK2HOME.
        if (mainActivity == null || mainActivity.isFinishing()) {
            intent.putExtra("EXTRA_BACK2HOME", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            // Otherwise the details intent rides inside a MainActivity intent with tab 2, page 0
            // and clear-top set, and MainActivity.dispatchIntent delivers the wrapper.
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("TAB_INDEX", 2);
            mainIntent.putExtra("PAGE_INDEX", 0);
            mainIntent.putExtra("EXTRA_CHILD_INTENT", intent);
            mainIntent.putExtra("EXTRA_CLEAR_TOP", true);
            Intent wrapperIntent = new Intent();
            wrapperIntent.putExtra("EXTRA_MAIN_INTENT", mainIntent);
            MainActivity.dispatchIntent(context, wrapperIntent);
        }
    }
}
