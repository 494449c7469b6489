/*
 * Opens the register action with no extra query and the register string as its title.
 */
package com.priravan.market.ui;

import com.azyx.R;

/**
 * Registers an account on the user server's web site.
 */
public class WapRegisterActivity extends WapAccountActivity {

    @Override
    protected String getWapAction() {
        return "register";
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.register);
    }
}
