/*
 * Robolectric tests of the Html111624 web screen, which drive its WebView through Robolectric's
 * shadow. Links are tapped by calling the screen's WebViewClient directly, started intents are
 * read from the shadow's queue, and toasts come from ShadowToast. open and show keep the current
 * screen and its WebView in fields that tap and started use, so show must run before either, and
 * each later show replaces them.
 */
package com.jalderex.harvardreferencestyleguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Bundled pages live under this asset folder; the screen is expected to load index.html from
     * it when it opens.
     */
    private static final String PAGES = "file:///android_asset/Html111624/";

    private Html111624 screen;
    private WebView webView;

    /**
     * Opens the screen as the dashboard's item does.
     */
    private ShadowWebView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html111624.class);
        return show(Robolectric.buildActivity(Html111624.class, intent).setup());
    }

    private ShadowWebView show(ActivityController<Html111624> controller) {
        screen = controller.get();
        ShadowLooper.idleMainLooper();
        webView = screen.findViewById(R.id.webView1);
        return shadowOf(webView);
    }

    private boolean tap(String url) {
        // True means the screen handled the link itself; false leaves the WebView to load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private Intent started() {
        // Each call removes the intent it returns, so the next call sees the following one, or
        // null.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void opensWithTitleUpAndBundledPage() {
        ShadowWebView page = open();
        ActionBar actionBar = screen.getSupportActionBar();
        assertEquals("Harvard Referencing", actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(PAGES + "index.html", page.getLastLoadedUrl());
    }

    @Test
    public void upReturnsToTheDashboard() {
        open();
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        Intent home = started();
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());
        // Matches NavigationHandler: the launcher intent with CLEAR_TOP added.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void appLinksOpenTheirScreenAndPageOrToastWhenTheAppLacksIt() {
        open();
        assertTrue(tap("andromo://Html111624/part2.html"));
        Intent intent = started();
        assertEquals(Html111624.class.getName(), intent.getComponent().getClassName());
        // Building the screen from the recorded intent shows that the page extra selects
        // part2.html under the asset folder.
        assertEquals(PAGES + "part2.html", show(Robolectric.buildActivity(Html111624.class, intent).setup()).getLastLoadedUrl());

        assertTrue(tap("andromo://Missing/a%20page.html"));
        assertNull(started());
        // The toast shows the link percent-decoded, with %20 as a space.
        assertEquals("Failed to open andromo://Missing/a page.html", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksForOtherAppsStartTheirIntents() {
        open();
        String[][] cases = {
                {"tel://0123456", Intent.ACTION_DIAL, "tel:0123456"},
                {"sms:0123456", Intent.ACTION_VIEW, "sms:0123456"},
                {"smsto:0123456", Intent.ACTION_SENDTO, "smsto:0123456"},
                {"mailto:a@b.org", Intent.ACTION_VIEW, "mailto:a@b.org"},
                {"geo:51.5,-0.1", Intent.ACTION_VIEW, "geo:51.5,-0.1"},
                {"market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x"},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"}};
        for (String[] link : cases) {
            // Without checkActivities, Robolectric records every startActivity even when no app
            // would take it.
            assertTrue(link[0], tap(link[0]));
            Intent intent = started();
            assertEquals(link[0], link[1], intent.getAction());
            assertEquals(link[0], link[2], intent.getDataString());
        }
    }

    @Test
    public void linksNoAppTakesGiveTheirOwnToast() {
        open();
        // From here startActivity throws ActivityNotFoundException when nothing resolves, and that
        // is what makes the screen show its toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[][] cases = {
                {"tel:0123456", "No dialer is available"},
                {"sms:0123456", "No app found to open the link"},
                {"mailto:a@b.org", "No email clients are configured"},
                {"geo:51.5,-0.1", "No app found to open the map location"},
                {"market://details?id=x", "No app found to open the market link"},
                {"vnd.youtube:abc", "No app found to open the link"}};
        for (String[] link : cases) {
            assertTrue(link[0], tap(link[0]));
            assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void webLinksLoadInPlaceEmptyOnesAreSwallowedAndAboutBlankGoesBack() {
        ShadowWebView page = open();
        // Web links return false so the WebView loads them; the shadow's last loaded URL counts
        // only loadUrl calls, so index.html stays.
        assertFalse(tap("https://example.org/a"));
        // An empty link is consumed and loads nothing.
        assertTrue(tap(""));
        assertEquals(PAGES + "index.html", page.getLastLoadedUrl());

        assertFalse(tap("https://example.org/b"));
        // about:blank repeats the last link tapped; here it loads the earlier https link into the
        // WebView.
        assertTrue(tap("about:blank"));
        assertEquals("https://example.org/b", page.getLastLoadedUrl());

        tap("mailto:a@b.org");
        // Takes the mailto intent off the queue so the next check sees only the one that
        // about:blank starts.
        started();
        assertTrue(tap("about:blank"));
        assertEquals("mailto:a@b.org", started().getDataString());
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileAPageLoads() {
        ShadowWebView page = open();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        assertEquals(1, page.getReloadInvocations());

        WebViewClient client = page.getWebViewClient();
        // onPageStarted puts a ProgressBar in as the refresh item's action view and onPageFinished
        // removes it; the test calls both directly.
        client.onPageStarted(webView, PAGES + "index.html", null);
        assertTrue(screen.refreshItem.getActionView() instanceof ProgressBar);
        client.onPageFinished(webView, PAGES + "index.html");
        assertNull(screen.refreshItem.getActionView());
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving() {
        ShadowWebView page = open();
        // Two history entries give the WebView exactly one step back.
        page.pushEntryToHistory(PAGES + "index.html");
        page.pushEntryToHistory(PAGES + "part2.html");
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page.getGoBackInvocations());

        // The full down and up pair reaches the activity's back handling; with no step left it
        // does not call goBack again and finishes the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadsGoToAnAppForTheirTypeElseOpenAsAUrl() {
        ShadowWebView page = open();
        String url = "https://example.org/guide.pdf";
        // The arguments are the URL, user agent, content disposition, MIME type and length.
        page.getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent intent = started();
        // With no resolution check, the typed view intent is started as it is.
        assertEquals("application/pdf", intent.getType());
        assertEquals(url, intent.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "Browser");
        // Only a browser-like activity that views https links is registered, so the typed PDF
        // intent fails and the screen falls back to an untyped view of the URL.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, links);
        page.getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        intent = started();
        assertNull(intent.getType());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void geolocationPromptIsDeniedAtOnceAndDatabaseQuotaIsTwiceTheEstimate() {
        ShadowWebView page = open();
        List<Object> answers = new ArrayList<>();
        page.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org",
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        assertEquals("[https://example.org false false]", answers.toString());

        // After the database name come the current quota, the estimated size of 5,000,000 and the
        // total quota; the updater receives 10,000,000 as a long, at index 1 after the geolocation
        // entry.
        page.getWebChromeClient().onExceededDatabaseQuota("u", "db", 0, 5_000_000, 0, answers::add);
        assertEquals(10_000_000L, answers.get(1));
    }

    @Test
    public void pauseAndResumeReachTheWebViewAndStateIsSaved() {
        ActivityController<Html111624> controller = Robolectric.buildActivity(Html111624.class).setup();
        ShadowWebView page = show(controller);
        page.pushEntryToHistory(PAGES + "part2.html");
        controller.pause();
        assertTrue(page.wasOnPauseCalled());
        controller.resume();
        assertTrue(page.wasOnResumeCalled());

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The second screen is created from the saved bundle; show points webView at the new
        // screen's WebView, whose URL is expected to be the saved history entry.
        show(Robolectric.buildActivity(Html111624.class).setup(state));
        assertEquals(PAGES + "part2.html", webView.getUrl());
    }
}
