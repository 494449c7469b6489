/*
 * Web screen for a single action page whose URL, id, source and name come from the intent, or from
 * a server lookup for shared actions. isLoadNeeded may replace the URL and title, or send the user
 * to the action list and finish, before anything loads. getPageUrl adds session and action query
 * parameters to the URL. Login results from a child activity are passed to page script, and the
 * JavaScript bridge lets the page fetch app lists and hide the keyboard.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.priravan.market.control.AnzhiJavaScriptInterface;

import unnamed.AppPrefs;
import unnamed.CloseLoginResult;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.NavigationPath;
import unnamed.LaunchRecord;
import unnamed.PostActivityRequest;
import unnamed.GetActionDetailTask;
import android.webkit.JavascriptInterface;
import unnamed.NoFlowListProtocol;
import unnamed.HideKeyboardTask;
import unnamed.MarketActivity;

public class ActionWebPageActivity extends WebPageBaseActivity {

    private String actionName;
    private String actionUrl;
    /**
     * Source code; defaults to 1, and 3 adds an extra navigation node in onCreate.
     */
    private int actionFrom; //ACTION_FROM
    private long actionId; //ACTION_ID;
    private String pushInfo; //EXTRA_PUSH_INFO;
    private String trackingTag;
    private String sessionId;
    private CloseLoginResult loginState;
    /**
     * True when opened with EXTRA_SHARED_ACTION, which makes isLoadNeeded fetch the action details
     * first.
     */
    private boolean sharedAction;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.e((new StringBuilder()).append(getClass().getSimpleName())
                .append(",onActivityResult").toString());
        // Request code 100 is the login flow; a result with no intent is ignored.
        if (requestCode == 100 && intent != null) {
            // A missing state extra is treated as a cancelled login.
            loginState = CloseLoginResult.fromCode(intent.getIntExtra("WINDOW_CLOSE_STATE",
                    CloseLoginResult.CLOSE_LOGIN_CANCEL.getCode()));
            sessionId = intent.getStringExtra("SESSION_ID");
            Logger.e((new StringBuilder()).append(getClass().getSimpleName())
                    .append(" onActivityResult state=").append(loginState).append(",sid=")
                    .append(sessionId).toString());
            String resultText = "";
            // Maps each login state to the user-facing text sent to the page; unknown states give
            // an empty string.
            switch (loginState) {
                case CLOSE_LOGIN_CANCEL:
                    resultText = "取消登录";
                    break;

                case CLOSE_LOGIN_FAILD:
                    resultText = "登录失败";
                    break;

                case CLOSE_LOGIN_PRESS_BACK:
                    resultText = "返回键退出";
                    break;

                case CLOSE_LOGIN_SUCESS:
                    resultText = "登录成功";
                    break;

                default:
                    resultText = "";
                    break;
            }
            // The page always learns the session id and outcome, but only failure and success also
            // show a toast.
            webContainer.callJs("onLoginComplete", sessionId, resultText);
            if (loginState == CloseLoginResult.CLOSE_LOGIN_FAILD
                    || loginState == CloseLoginResult.CLOSE_LOGIN_SUCESS)
                showToastSafe(resultText, 0);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected AnzhiJavaScriptInterface createJsInterface() {
        // Uses the subclass bridge so the page also gets the app list and keyboard methods.
        return new ActionWebJavaScriptInterface(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NavigationPath.removeBackwardTo(1507328, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }

    @Override
    protected String getPageTitle() {
        return actionName;
    }

    @Override
    public void loadPage(String url) {
        // The url argument is not read; the request is built from the action id, URL, page mode
        // and source held in fields.
        PostActivityRequest postactivityrequest = new PostActivityRequest(this);
        postactivityrequest.setPath(trackingTag);
        postactivityrequest.setRequestArgs(Long.valueOf(actionId), actionUrl, Integer.valueOf(getPageMode()),
                Integer.valueOf(actionFrom)).execute();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.e("ActionWeb onCreate()");
        // Relies on actionFrom already holding the intent value from initViews2. The path is
        // captured as the tracking tag before this screen's own node is appended.
        if (actionFrom == 3)
            NavigationPath.appendPath(0x30006);
        trackingTag = NavigationPath.getPath();
        NavigationPath.appendPath(0x170000);
    }

    private String parseCbm(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(url);
            // Uses "?" when the URL has no query yet, else "&", so a URL with a query keeps it and
            // gains sid, aid, ainfo and from after it.
            String separator = url.indexOf("?")==-1?"?":"&";
            stringbuilder.append(separator);
            stringbuilder.append("sid=").append(AppPrefs.getInstance(this).getKpsid());
            stringbuilder.append("&aid=").append(actionId);
            stringbuilder.append("&ainfo=").append(pushInfo);
            stringbuilder.append("&from=").append(actionFrom);
            Logger.e(stringbuilder.toString());
            return stringbuilder.toString();
        }
    }

    @Override
    public String getPageUrl() {
        return parseCbm(actionUrl);
    }

    @Override
    protected void initViews2() {
        Intent intent = getIntent();
        pushInfo = intent.getStringExtra("EXTRA_PUSH_INFO");
        actionUrl = intent.getStringExtra("ACTION_URL");
        actionId = intent.getLongExtra("ACTION_ID", 0L);
        // Action id defaults to 0 and source to 1 when absent.
        actionFrom = intent.getIntExtra("ACTION_FROM", 1);
        actionName = intent.getStringExtra("ACTION_NAME");
        sharedAction = intent.getBooleanExtra("EXTRA_SHARED_ACTION", false);
    }

    @Override
    public boolean isLoadNeeded() {
        if(sharedAction){
            // Runs the detail request synchronously; the record's file size field carries the
            // action id into the request.
            GetActionDetailTask getactiondeatailtask = new GetActionDetailTask(this);
            LaunchRecord launchrecord = new LaunchRecord();
            launchrecord.setFileSize(actionId);
            int status = getactiondeatailtask.setRequestArgs(new Object[]{
                    Long.valueOf(launchrecord.getFileSize())
            }).setResponseArgs(launchrecord).execute();
            // Only status 200 proceeds; any other status returns false.
            if(status==200){
                // No package name means a plain web action: the record's version name becomes the
                // URL and its title the page name.
                if(StringUtils.isEmpty(launchrecord.getPackageName())){
                    actionUrl = launchrecord.getVersionName();
                    actionName = launchrecord.getTitle();
                }else{
                    // Otherwise the package name opens the action list as its title and this
                    // screen finishes, yet true is still returned.
                    Intent intent = new Intent(this, ActionListActivity.class);
                    intent.putExtra("EXTRA_TITLE", launchrecord.getPackageName());
                    startActivity(intent);
                    finish();
                }
            }else{
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldShowBottomNav() {
        return true;
    }

    public static class ActionWebJavaScriptInterface extends WebPageBaseActivity.WebJavaScriptInterface
    {

        @JavascriptInterface
        public String getAllAppList(int i)
        {
            // Both overloads run the same protocol and return whatever it appended to the builder,
            // or an empty string if nothing.
            NoFlowListProtocol request = new NoFlowListProtocol(mActivity);
            StringBuilder stringbuilder = new StringBuilder();
            request.setRequestArgs(new Object[] {
                Integer.valueOf(i)
            });
            request.setResponseArgs(stringbuilder).execute();
            return stringbuilder.toString();
        }

        @JavascriptInterface
        public String getAllAppList(int i, int j, int k)
        {
            NoFlowListProtocol request = new NoFlowListProtocol(mActivity);
            StringBuilder stringbuilder = new StringBuilder();
            request.setRequestArgs(new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(k)
            });
            request.setResponseArgs(stringbuilder).execute();
            return stringbuilder.toString();
        }

        @JavascriptInterface
        public void hideKeyboard()
        {
            // Posts the hide only when a container and its WebView exist.
            if(activity.webContainer != null && activity.webContainer.getWebView() != null)
                activity.post(new HideKeyboardTask(this));
        }

        public ActionWebJavaScriptInterface(ActionWebPageActivity page, MarketActivity host)
        {
            // Qualified super call supplies page as the enclosing instance the base interface
            // class needs.
            page.super(host);
            activity = page;
        }

        public final ActionWebPageActivity activity;

    }
}
