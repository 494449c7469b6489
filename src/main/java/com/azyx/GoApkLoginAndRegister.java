package com.azyx;

import android.content.Intent;
import android.os.Bundle;

import com.priravan.market.ui.MainActivity;

import unnamed.MarketActivity;

/**
 * The launcher entry (also the target of the desktop shortcuts and of the notification that
 * reopens the app): it hands its extras over to the main screen and closes.
 */
public class GoApkLoginAndRegister extends MarketActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
