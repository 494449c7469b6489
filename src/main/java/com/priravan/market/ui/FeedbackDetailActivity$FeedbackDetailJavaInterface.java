package com.priravan.market.ui;

import android.webkit.JavascriptInterface;

import com.priravan.market.control.AnzhiJavaScriptInterface;

import unnamed.Logger;
import unnamed.MarketActivity;

class FeedbackDetailActivity$FeedbackDetailJavaInterface extends AnzhiJavaScriptInterface {
    final FeedbackDetailActivity detailActivity;

    public FeedbackDetailActivity$FeedbackDetailJavaInterface(FeedbackDetailActivity activity, MarketActivity marActivity) {
        super(marActivity);
        this.detailActivity = activity;
    }

    //获取申诉详情
    @JavascriptInterface
    public String getDetail(int type, int msgId) {
        // type and msgId are only logged. The method returns whatever replyBuilder holds, which is
        // empty until the detail request has filled it.
        Logger.debug("type = " + type + " msgId = " + msgId);
        return FeedbackDetailActivity.getReplyBuilder(detailActivity).toString();
    }

}
