/*
 * Supplies the hooks of WapAccountActivity for a third-party sign-in page: initViews2 reads
 * REQUEST_TYPE from the intent, and getExtraQuery turns it into the type parameter sent with the
 * thirdlogin action.
 */
package com.priravan.market.ui;

import com.azyx.R;

/**
 * Signs in with a QQ (REQUEST_TYPE 0) or Weibo (REQUEST_TYPE 1) account through the user server's
 * web site.
 */
public class WapThirdLoginActivity extends WapAccountActivity {

    private int requestType;

    @Override
    protected void initViews2() {
        requestType = getIntent().getIntExtra("REQUEST_TYPE", 0);
    }

    @Override
    protected String getWapAction() {
        return "thirdlogin";
    }

    @Override
    protected String getExtraQuery() {
        // Any value other than 1 selects qq, including a missing extra, which reads as 0.
        return requestType == 1 ? "&type=weibo" : "&type=qq";
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.login);
    }
}
