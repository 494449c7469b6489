/*
 * A stand-in for the battle platform plug-in, which can't be had: the class that the plug-in APK's
 * manifest names as its activity, with members that the host (PluginActivity, BattleplatformActivity)
 * calls on it by reflection; the host skips those it lacks. It shows one text: the game room that the
 * host was opened for, then a line for each event the host forwards. The market-server replacement serves
 * it in the plug-in APK as class files (see marketserver.PluginApk); a device's DexClassLoader needs
 * them as dex, and a JVM's can't load either.
 */
package com.priravan.battleplatform;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class BattlePlatform {

    private Activity activity;
    private TextView view;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        view = new TextView(activity);
        view.setText("Game room " + activity.getIntent().getStringExtra("EXTRA_PACKAGE_NAME"));
    }

    public View getRootView() {
        return view;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void receiveDataFromGame(int action, String gameCode, String gameKey, Object callback) {
        view.append("\ngame " + gameCode + ": " + action);
    }

    public void onDownloadStateChanged(String packageName, int state) {
        view.append("\n" + packageName + ": " + state);
    }

    public void onPackageAdded(String packageName, boolean replacing) {
        view.append("\n" + packageName + " installed");
    }
}
