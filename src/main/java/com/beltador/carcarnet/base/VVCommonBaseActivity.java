/*
 * Minimal base activity that registers with ActivityTracker before super.onCreate, records screen
 * density, and unregisters after super.onDestroy; it sets up no dialogs, requests or setup hooks.
 */
package com.beltador.carcarnet.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.beltador.carcarnet.app.ActivityTracker;

public class VVCommonBaseActivity extends Activity {

    protected Display display;
    protected double density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityTracker.register(this);
        super.onCreate(savedInstanceState);
        initDisplayMetrics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(this);
    }

    protected void initDisplayMetrics() {
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        density = metrics.density;
    }
}
