/*
 * Base activity for dashboard screens, where each subclass says whether it is the home screen and
 * whether content ads show. On creation a home screen hides the Up arrow, while any other screen
 * finds its own position in the activity class list. The options menu gets a pinned share action.
 * Item selection tries share first, then NavigationHandler, then the superclass.
 */
package com.jalderex.harvardreferencestyleguide;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends AndromoRecyclerActivity {

    /**
     * Position of this class in getActivityClasses(), or -1 when not found; a value set before
     * onCreate skips the lookup.
     */
    int classIndex = -1;
    private ImageView imageView;

    protected abstract boolean isHomeScreen();

    protected abstract boolean shouldShowAds();


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isHomeScreen()) {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else if (this.classIndex == -1) {

            // Entries are class names relative to the package: for package com.x, entry "Foo"
            // matches class com.x.Foo, and the first match wins.
            String[] activityClasses = getActivityClasses();
            String fullClass = getClass().getName();
            String classPrefix = this.getPackageName() + ".";
            this.classIndex = -1;
            for (int i = 0; i < activityClasses.length; i++) {
                if (fullClass.equals(classPrefix + activityClasses[i])) {
                    this.classIndex = i;
                    break;
                }
            }

        }

        if (shouldShowAds()) {
            AdManager.addBanner(this,
                    findViewById(com.jalderex.harvardreferencestyleguide.R.id.contentAdLayout));
        }

        // Runs for every screen, whether or not a banner was added.
        AdManager.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();

        if (inflater != null) {
            inflater.inflate(com.jalderex.harvardreferencestyleguide.R.menu.dashboard_options_menu, menu);
        }

        // add a share item to the menu
        MenuItem item = menu.add(0, com.jalderex.harvardreferencestyleguide.R.id.share, 0, com.jalderex.harvardreferencestyleguide.R.string.options_menu_share);
        // Pinned to the action bar rather than the overflow menu, with a share icon.
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(com.jalderex.harvardreferencestyleguide.R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the image and background drawables and the view reference, if a view was set.
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is handled here, then NavigationHandler, then the superclass; false only when none
        // of them consumes the item.
        if (item.getItemId() == com.jalderex.harvardreferencestyleguide.R.id.share) {
            startActivity(IntentUtils.createShareIntent(this));
            return true;
        } else {
            if (NavigationHandler.handleMenuItem(this, item)) {
                return true;
            }
            if (super.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
