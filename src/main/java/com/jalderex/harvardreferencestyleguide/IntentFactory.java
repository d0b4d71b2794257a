/*
 * Rewrites links before they are launched: option numbers leave a link unchanged, and an intent:
 * link is reduced to the data URI inside it.
 */
package com.jalderex.harvardreferencestyleguide;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Turns a link into the one that is launched.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * No option number has a meaning yet, so the link is launched as given.
     */
    public static Uri applyOptions(Uri uri, int options) {
        return uri;
    }

    /**
     * The link as an outside app takes it: an intent: link's data, any other link as given.
     */
    public static Uri toExternalUri(Uri uri) throws URISyntaxException {
        if ("intent".equals(uri.getScheme())) {
            // A malformed intent: link throws URISyntaxException to the caller; a parsed intent
            // that carries no data gives null.
            return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
        }
        return uri;
    }
}
