/*
 * Answers navigation questions with one fixed mode and handles only the Up item, which relaunches
 * the app's launcher activity.
 */
package com.jalderex.harvardreferencestyleguide;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

/**
 * The app's navigation: a dashboard home screen that Up returns to.
 */
public final class NavigationHandler {
    public static final int NAVIGATION_MODE_DASHBOARD = 0;

    private NavigationHandler() {
    }

    public static int getNavigationMode(Activity activity) {
        return NAVIGATION_MODE_DASHBOARD;
    }

    /**
     * Up goes back to the home screen, clearing the screens above it; other items are left to the
     * caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        Intent home = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TOP closes the screens above the launcher activity when it is already in the task,
        // so Up does not pile another home screen on top of them.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(home);
        return true;
    }
}
