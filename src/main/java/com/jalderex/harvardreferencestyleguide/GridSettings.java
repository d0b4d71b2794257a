/*
 * Reads the two resources that govern fitting the dashboard grid's columns to its width: an on/off
 * flag and a reference width.
 */
package com.jalderex.harvardreferencestyleguide;

import android.content.Context;

/**
 * The dashboard grid's auto-fit settings, from resources.
 */
public final class GridSettings {

    private GridSettings() {
    }

    public static boolean isAutoFitEnabled(Context context) {
        // Resource qualifiers pick the value, so it can differ between screen configurations.
        return context.getResources().getBoolean(com.jalderex.harvardreferencestyleguide.R.bool.grid_auto_fit);
    }

    /**
     * The width, in pixels, that the requested columns share together.
     */
    public static int getReferenceWidth(Context context) {
        return context.getResources().getDimensionPixelSize(com.jalderex.harvardreferencestyleguide.R.dimen.grid_reference_width);
    }
}
