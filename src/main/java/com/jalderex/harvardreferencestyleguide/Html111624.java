/*
 * Activity that shows web content in a WebView, loading in order of preference a bundled asset
 * page named by an intent extra, the saved WebView state, or a default URL from resources. For
 * each navigation, UrlClient decides whether the WebView loads the URL or another app opens it
 * (dialer, messages, mail, maps, store, video, internal links), and records the last routed URL in
 * pageUrl. ChromeClient answers geolocation prompts, holding the callback in geoCallback and
 * geoOrigin until onRequestPermissionsResult replies. The loading flag and refreshItem together
 * drive a progress spinner in the refresh menu item, and the back key walks WebView history first.
 */
package com.jalderex.harvardreferencestyleguide;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html111624 extends AndromoActivity {
    private int flags = -1;
    /**
     * -1 means not yet known; onCreate then asks NavigationHandler, so a value set before onCreate
     * is kept.
     */
    int navMode = -1;
    /**
     * When true, links that UriUtils says do not belong in the WebView are converted and opened
     * outside, and sms links skip their own branch and take that path instead.
     */
    private boolean externalHandling = false;
    /**
     * True between onPageStarted and onPageFinished, so onCreateOptionsMenu can show the spinner
     * for a load that began before the menu existed.
     */
    private boolean loading = false;
    private boolean geoEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Pending geolocation answer: set together with geoOrigin when a rationale dialog or
     * permission request starts, and cleared by onRequestPermissionsResult after it answers.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Always requested with request code 1, which onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions =
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Null until onCreateOptionsMenu runs, so every use checks it first.
     */
    MenuItem refreshItem;
    private static AndromoActivity.BannerPolicy bannerPolicy = new AndromoActivity.BannerPolicy();
    WebView webView;
    
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(com.jalderex.harvardreferencestyleguide.R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return getString(com.jalderex.harvardreferencestyleguide.R.string.Html111624_activity_title);
    }

    @Override
    protected final boolean shouldShowBanner() {
        return bannerPolicy.isEnabled(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(com.jalderex.harvardreferencestyleguide.R.layout.webview_main);
    }

    @Override
    public final void showAds() {
        super.showAds();
        AdManager.addBannerAt(this, this.findViewById(com.jalderex.harvardreferencestyleguide.R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Calls a public no-argument WebView method by name through reflection; if the method is
     * absent or throws, the exception is ignored and nothing happens. onPause and onResume use it.
     */
    private void invokeWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(this.webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

        }
    }

    /**
     * Replaces the refresh icon with a spinning ProgressBar; onPageFinished restores the icon by
     * setting the action view to null.
     */
    protected final void showRefreshProgress() {
        if (this.refreshItem != null) {
            MenuItemCompat.setActionView(this.refreshItem, new ProgressBar(this));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.navMode == -1) {
            this.navMode = NavigationHandler.getNavigationMode(this);
        }
        this.setActivityTitle(com.jalderex.harvardreferencestyleguide.R.string.Html111624_activity_title);
        // The cookie sync manager is created here because onPause, onResume and onPageFinished
        // call getInstance(), which needs an existing instance.
        CookieSyncManager.createInstance(this);

        this.webView = this.findViewById(com.jalderex.harvardreferencestyleguide.R.id.webView1);
        this.webView.setWebChromeClient(new Html111624.ChromeClient());
        // Geolocation is switched on for the WebView only when geoEnabled is set; otherwise
        // ChromeClient denies every prompt as well.
        if (this.geoEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }

        this.webView.setWebViewClient(new Html111624.UrlClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);

        // The app's private databases folder, e.g.
        // /data/data/com.jalderex.harvardreferencestyleguide/databases/.
        String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
        this.webView.getSettings().setDatabasePath(databasePath);
        this.webView.getSettings().setDomStorageEnabled(true);

        // Lollipop and later: mixed content is allowed in compatibility mode and third-party
        // cookies are accepted for this view; earlier versions lack both calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptThirdPartyCookies(this.webView, true);
        }

        // The plugin state setting exists only above Eclair MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // One flag drives every zoom setting. Pinch zoom stays on while the on-screen zoom buttons
        // are hidden, and overview mode with a wide viewport opens pages zoomed out to fit.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // The WebView does not save downloads itself: the URL and MIME type go to any app that can
        // view them, and when none exists IntentUtils.openUrl gets the URL instead.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDispositionHeader, String mime, long size) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mime);

                try {
                    Html111624.this.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    IntentUtils.openUrl(Html111624.this.webView.getContext(), url);
                }

            }
        });
        // A non-empty page extra wins over saved state, which wins over the default URL;
        // getStringExtra returns null when the extra is absent, hence the null check.
        String page = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.jalderex.harvardreferencestyleguide.NAVIGATION_PAGE");
        }

        if (page != null && !page.equals("")) {
            String pageUrl = "file:///android_asset/Html111624" + page;
            this.webView.loadUrl(pageUrl);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(this.getString(com.jalderex.harvardreferencestyleguide.R.string.Html111624_webview_content));
        }

        AdManager.addBannerAt(this, this.findViewById(com.jalderex.harvardreferencestyleguide.R.id.contentAdLayout), AdConfig.Placement.CONTENT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(com.jalderex.harvardreferencestyleguide.R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(com.jalderex.harvardreferencestyleguide.R.id.refresh);
        // A load may have started before the menu existed, when showRefreshProgress had no item to
        // change.
        if (this.loading) {
            this.showRefreshProgress();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first and reaches the activity only
        // when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumed even when there is no WebView to reload.
        if (item.getItemId() == com.jalderex.harvardreferencestyleguide.R.id.refresh) {
            if (this.webView != null) {
                this.webView.reload();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing while the activity is in the background;
        // onResume reverses both.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the one used with locationPermissions. Results for other codes, or with no
        // pending callback, go to the superclass.
        if (requestCode == 1 && this.geoCallback != null && this.geoOrigin != null) {
            boolean allowed = true;
            // An empty result array counts as denied, as does any entry that is not granted.
            // So both permissions must be granted.
            if (grantResults.length > 0) {
                int len = grantResults.length;

                // For example, {GRANTED, DENIED} stops at the second entry with allowed false.
                for (int i = 0; i < len; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allowed = false;
                        break;
                    }
                }
            } else {
                allowed = false;
            }

            // The last argument false tells the WebView not to remember the decision, so the
            // origin asks again next time. The pending pair is then cleared so a later result
            // cannot answer the same request twice.
            this.geoCallback.invoke(this.geoOrigin, allowed, false);
            this.geoCallback = null;
            this.geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstState) {
        // The bundle filled here is the one onCreate hands to restoreState when no page extra is
        // given.
        this.webView.saveState(savedInstState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Answers geolocation prompts and database quota requests that come from pages.
     */
    private final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation off, the origin is denied at once.
            if (Html111624.this.geoEnabled) {
                // Both granted: the origin is answered at once with no prompt.
                if (ContextCompat.checkSelfPermission(Html111624.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html111624.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }

                // Held until the dialog buttons or onRequestPermissionsResult answer the request.
                Html111624.this.geoCallback = callback;
                Html111624.this.geoOrigin = origin;
                // The rationale dialog comes first when the system says either permission needs
                // one; otherwise both permissions are requested directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html111624.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html111624.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = Html111624.this.getString(com.jalderex.harvardreferencestyleguide.R.string.location_permission_request);
                    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The positive button requests the permissions; the negative button
                            // denies.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html111624.this, Html111624.locationPermissions, 1);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Html111624.this.geoCallback.invoke(Html111624.this.geoOrigin, false, false);
                                    break;
                            }

                        }
                    };
                    DialogInterface.OnCancelListener ccl = new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog counts as a refusal, the same as the negative
                            // button.
                            Html111624.this.geoCallback.invoke(Html111624.this.geoOrigin, false, false);
                        }
                    };
                    (new AlertDialog.Builder(Html111624.this)).setMessage(message).setPositiveButton(android.R.string.ok, ocl).setNegativeButton(android.R.string.cancel, ocl).setOnCancelListener(ccl).create().show();
                } else {
                    ActivityCompat.requestPermissions(Html111624.this, Html111624.locationPermissions, 1);
                }
            } else {
                callback.invoke(origin, false, false);
            }

        }

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size: a page estimating 5 MB gets a 10 MB quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
        }
    }

    /**
     * Routes each navigation and tracks the loading state. pageUrl holds the last URL recorded
     * here, which the about:blank branch of handleUrl reuses.
     */
    private final class UrlClient extends WebViewClient {

        String pageUrl;

        private UrlClient() {
            this.pageUrl = "";
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Ends the loading state, brings back the refresh icon and writes out any cookies the
            // page set.
            Html111624.this.loading = false;
            if (Html111624.this.refreshItem != null) {
                MenuItemCompat.setActionView(Html111624.this.refreshItem, null);
            }

            CookieSyncManager.getInstance().sync();

        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Marks the load as running so that a menu created later also shows the spinner.
            Html111624.this.loading = true;
            Html111624.this.showRefreshProgress();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Used on Nougat and later; both overloads end in handleUrl.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return this.handleUrl(view, uri);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and consumed, so nothing loads.
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                return this.handleUrl(view, uri);
            } else {
                this.pageUrl = url;
                return true;
            }
        }

        /**
         * Returns true when the URL was handled here and false when the WebView should load it.
         * Checks run in order, so an internal link wins over every scheme test.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String sUrl = uri.toString();
            if (UriUtils.isInternalLink(uri)) {
                if (!IntentUtils.openAppUri(Html111624.this, uri)) {
                    Toast.makeText(Html111624.this.getApplicationContext(),
                            Html111624.this.getString(com.jalderex.harvardreferencestyleguide.R.string.failed_to_open_url, UriUtils.toDisplayString(uri))
                            , Toast.LENGTH_SHORT).show();
                }

                this.pageUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // Opens the dialer with the number filled in rather than placing a call; if no app
                // takes it, a toast says so.
                this.startIntent(Intent.ACTION_DIAL, IntentFactory.applyOptions(UriUtils.toDialUri(uri), 5432), com.jalderex.harvardreferencestyleguide.R.string.dialer_not_available);
                return true;
            } else if (!Html111624.this.externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                this.openUri(IntentFactory.applyOptions(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                this.startIntent(Intent.ACTION_VIEW, IntentFactory.applyOptions(uri, 5418), com.jalderex.harvardreferencestyleguide.R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                this.startIntent(Intent.ACTION_VIEW, IntentFactory.applyOptions(uri, 5418), com.jalderex.harvardreferencestyleguide.R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                this.startIntent(Intent.ACTION_VIEW, IntentFactory.applyOptions(uri, 5432), com.jalderex.harvardreferencestyleguide.R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                this.startIntent(Intent.ACTION_VIEW, IntentFactory.applyOptions(uri, 5383), com.jalderex.harvardreferencestyleguide.R.string.no_app_found_to_open_url);
                return true;
            } else if (Html111624.this.externalHandling) {
                String appUrl = null;
                Uri appUri = null;

                try {
                    if (!UriUtils.opensInWebView(uri)) {
                        appUri = IntentFactory.toExternalUri(uri);
                        appUrl = appUri.toString();

                        try {
                            IntentUtils.openUrl(view.getContext(), appUrl);
                        } catch (ActivityNotFoundException notFound) {
                            Toast.makeText(Html111624.this.getApplicationContext(),
                                    com.jalderex.harvardreferencestyleguide.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        this.pageUrl = appUrl;
                        return true;
                    }

                    this.pageUrl = sUrl;
                } catch (Exception ex) {
                    if (UriUtils.opensInWebView(uri)) {
                        Toast.makeText(Html111624.this.getApplicationContext(),
                                Html111624.this.getString(com.jalderex.harvardreferencestyleguide.R.string.failed_to_open_url
                                        , UriUtils.formatForDisplay(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT)
                                .show();
                        this.pageUrl = sUrl;
                    } else if (appUri != null) {
                        Toast.makeText(Html111624.this.getApplicationContext(),
                                Html111624.this.getString(com.jalderex.harvardreferencestyleguide.R.string.failed_to_open_url, UriUtils.toDisplayString(appUri))
                                , Toast.LENGTH_SHORT).show();
                        this.pageUrl = appUrl;
                    } else {
                        Toast.makeText(Html111624.this.getApplicationContext(),
                                Html111624.this.getString(com.jalderex.harvardreferencestyleguide.R.string.failed_to_open_url, UriUtils.toDisplayString(uri))
                                , Toast.LENGTH_SHORT).show();
                        this.pageUrl = sUrl;
                    }

                    return true;
                }

                return false;
            } else if ("file:///android_asset/webkit/".equals(sUrl)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(sUrl)) {
                Uri backUri = Uri.parse(this.pageUrl);
                boolean appHandledScheme = false;
                if (backUri != null) {
                    String backScheme = backUri.getScheme();
                    if ("andromo".equals(backScheme) || "tel".equals(backScheme) || "mailto".equals(backScheme) || "geo".equals(backScheme) || "market".equals(backScheme) || "vnd.youtube".equals(backScheme) || "sms".equals(backScheme) || "smsto".equals(backScheme)) {
                        appHandledScheme = true;
                    }
                }

                if (appHandledScheme) {
                    this.handleUrl(view, backUri);
                    return true;
                } else {
                    view.loadUrl(this.pageUrl);
                    return true;
                }
            } else {
                // Any other URL is recorded and loaded by the WebView.
                this.pageUrl = sUrl;
                return false;
            }
        }

        /**
         * Records the URI before starting, so pageUrl holds it even when no app can take it; an
         * errorMsg of 0 suppresses the toast.
         */
        private boolean startIntent(String action, Uri uri, int errorMsg) {
            this.pageUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                Html111624.this.startActivity(intent);
                return true;
            } catch (Exception ex) {
                if (errorMsg != 0) {
                    Toast.makeText(Html111624.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        /**
         * Builds the message intent from the URI and its scheme (sms or smsto); any failure shows
         * a generic toast.
         */
        private boolean openUri(Uri uri, String scheme) {
            this.pageUrl = uri.toString();

            try {
                Intent intent = IntentUtils.createSmsIntent(uri, scheme);
                Html111624.this.startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(Html111624.this.getApplicationContext(),
                        com.jalderex.harvardreferencestyleguide.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }
}
