/*
 * Opens the findpwd action and prefills loginName from EXTRA_DEFAULT_USER when the login screen
 * supplies one.
 */
package com.priravan.market.ui;

import android.net.Uri;
import android.text.TextUtils;

import com.azyx.R;

/**
 * Resets a forgotten password on the user server's web site, for the user name the login screen
 * passes in EXTRA_DEFAULT_USER.
 */
public class WapResetPasswordActivity extends WapAccountActivity {

    private String defaultUser;

    @Override
    protected void initViews2() {
        defaultUser = getIntent().getStringExtra("EXTRA_DEFAULT_USER");
    }

    @Override
    protected String getWapAction() {
        return "findpwd";
    }

    @Override
    protected String getExtraQuery() {
        // Example: a user name containing a space or @ is percent-encoded first, since getPageUrl
        // adds this text as it is.
        return TextUtils.isEmpty(defaultUser) ? "" : "&loginName=" + Uri.encode(defaultUser);
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.login_backpwd_text);
    }
}
