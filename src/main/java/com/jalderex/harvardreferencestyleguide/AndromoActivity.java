/*
 * Gives every screen the same start. onCreate calls the subclass's setLayout, sets the title from
 * getTitleText and turns on the Up arrow when there is an action bar. It calls showAds only when
 * shouldShowBanner says so. Menu items go first to NavigationHandler, and only the ones it
 * declines reach the platform's handling.
 */
package com.jalderex.harvardreferencestyleguide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout and title, shows the Up arrow, adds a banner where
 * the screen asks for one, and hands menu items to NavigationHandler.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Entries naming the screens a grid lists; AndromoRecyclerActivity puts the application
     * package and a dot in front of each to get the activity's class name.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getTitleText();

    protected abstract boolean shouldShowBanner();

    /**
     * Sets the content view; onCreate calls it first, so subclasses find their views right after
     * super.onCreate.
     */
    protected abstract void setLayout();

    public void showAds() {
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        setTitle(getTitleText());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (shouldShowBanner()) {
            showAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Short-circuit: the platform's handling runs only when NavigationHandler returns false,
        // so Up never reaches it.
        return NavigationHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Where banners go; "none" means the screen shows no banner.
     */
    public static class BannerPolicy {

        public boolean isEnabled(Activity activity, String position) {
            // Any position but the exact string "none" counts as enabled; the activity argument is
            // not read.
            return !"none".equals(position);
        }
    }
}
