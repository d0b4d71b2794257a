/*
 * Builds the intents a screen uses to leave itself: a share chooser, an explicit intent for one of
 * the app's own screens, a view intent for any URL and the intent for an SMS link. Only openAppUri
 * checks for a receiver before starting; openUrl lets a missing one fail in its caller.
 */
package com.jalderex.harvardreferencestyleguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds and starts the intents that leave a screen.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * A chooser for sharing the app's name and where to get it.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // share_text is formatted with the app name and the package name as its two arguments,
        // which is why the shared text ends with the package name.
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(com.jalderex.harvardreferencestyleguide.R.string.share_text,
                activity.getString(com.jalderex.harvardreferencestyleguide.R.string.app_name), activity.getPackageName()));
        return Intent.createChooser(send, activity.getString(com.jalderex.harvardreferencestyleguide.R.string.options_menu_share));
    }

    /**
     * Starts the screen of an app link, andromo://SCREEN/PAGE: the class package + "." + SCREEN,
     * with "/PAGE" as its navigation page. False when no activity of the app takes the link.
     */
    public static boolean openAppUri(Context context, Uri uri) {
        Intent intent = new Intent().setClassName(context, context.getPackageName() + "." + uri.getHost());
        String page = uri.getPath();
        if (page != null && !page.equals("")) {
            intent.putExtra("com.jalderex.harvardreferencestyleguide.NAVIGATION_PAGE", page);
        }
        // Resolving first turns an unknown screen into a false return instead of an
        // ActivityNotFoundException from startActivity.
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Views the URL in whatever app takes it; ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the messaging app on an sms: or smsto: link.
     */
    public static Intent createSmsIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
