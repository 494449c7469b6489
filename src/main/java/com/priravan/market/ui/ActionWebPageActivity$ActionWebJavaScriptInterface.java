package com.priravan.market.ui;

import android.webkit.JavascriptInterface;

import unnamed.NoFlowListProtocol;
import unnamed.HideKeyboardTask;
import unnamed.MarketActivity;

public class ActionWebPageActivity$ActionWebJavaScriptInterface extends WebPageBaseActivity.WebJavaScriptInterface
{

    @JavascriptInterface
    public String getAllAppList(int i)
    {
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
        if(activity.webContainer != null && activity.webContainer.getWebView() != null)
            activity.post(new HideKeyboardTask(this));
    }

    public ActionWebPageActivity$ActionWebJavaScriptInterface(ActionWebPageActivity actionwebpageactivity, MarketActivity marketactivity)
    {
        actionwebpageactivity.super(marketactivity);
        activity = actionwebpageactivity;
    }

    public final ActionWebPageActivity activity;

}
