/*
 * Home screen whose grid lists the activity_000_classes entries, titled with app_name and built on
 * the dashboard layout.
 */
package com.jalderex.harvardreferencestyleguide;

/**
 * The home screen and launcher: a grid of the app's screens.
 */
public class Dashboard extends DashboardActivity {
    private static AndromoActivity.BannerPolicy bannerPolicy = new AndromoActivity.BannerPolicy();

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(com.jalderex.harvardreferencestyleguide.R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return getString(com.jalderex.harvardreferencestyleguide.R.string.app_name);
    }

    @Override
    protected final boolean isHomeScreen() {
        return true;
    }

    @Override
    protected final boolean shouldShowAds() {
        // Always false: BannerPolicy treats "none" as disabled, so the home screen never asks for
        // ads.
        return bannerPolicy.isEnabled(this, "none");
    }

    @Override
    protected final boolean shouldShowBanner() {
        // The same fixed false, so AndromoActivity.onCreate never calls showAds on this screen.
        return bannerPolicy.isEnabled(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(com.jalderex.harvardreferencestyleguide.R.layout.dashboard);
    }
}
