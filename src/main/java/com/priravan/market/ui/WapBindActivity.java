/*
 * Opens the bind action, appending the next extra read in initViews2 as an encoded next parameter
 * when present, under a fixed title string.
 */
package com.priravan.market.ui;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The account safety page of the user server's web site, where the signed-in user binds a phone
 * number; "next" (such as "tel") opens a given step.
 */
public class WapBindActivity extends WapAccountActivity {

    private String next;

    @Override
    protected void initViews2() {
        next = getIntent().getStringExtra("next");
    }

    @Override
    protected String getWapAction() {
        return "bind";
    }

    @Override
    protected String getExtraQuery() {
        // Encoded here because getPageUrl appends this text without encoding it.
        return TextUtils.isEmpty(next) ? "" : "&next=" + Uri.encode(next);
    }

    @Override
    protected String getPageTitle() {
        return "账号安全";
    }
}
