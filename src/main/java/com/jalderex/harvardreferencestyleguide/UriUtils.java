/*
 * Classifies links by scheme and reformats them for dialing and for display; the scheme checks are
 * case-sensitive string comparisons.
 */
package com.jalderex.harvardreferencestyleguide;

import android.net.Uri;

/**
 * Tells links apart and words them for people.
 */
public final class UriUtils {
    private static final int MAX_DISPLAY_LENGTH = 60;

    private UriUtils() {
    }

    /**
     * App links, andromo://SCREEN/PAGE, open the app's own screens.
     */
    public static boolean isInternalLink(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * tel:NUMBER, also for a tel://NUMBER link.
     */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.fromParts("tel", number, null);
    }

    /**
     * What the WebView loads itself.
     */
    public static boolean opensInWebView(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
    }

    /**
     * A long address cut short, with an ellipsis, to fit a toast.
     */
    public static String formatForDisplay(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // Example: 61 characters become the first 59 plus the ellipsis, 60 in all; exactly 60 are
        // returned unchanged.
        return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }
}
