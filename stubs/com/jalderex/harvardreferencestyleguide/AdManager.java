// Stand-in for the ad service: no ad network is configured here, so no banner is ever added.
package com.jalderex.harvardreferencestyleguide;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {

    private AdManager() {
    }

    public static void addBanner(Activity activity, LinearLayout layout) {
    }

    public static void addBannerAt(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
    }

    public static void onScreenCreated() {
    }
}
