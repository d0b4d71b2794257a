/*
 * Runs as a program rather than as a test. main runs this class's single test with JUnit, which
 * brings up the Robolectric runtime, and turns the result into an exit code. The test launches the
 * manifest's launcher activity and prints its title, the grid's item titles and the menu items. It
 * then taps the first item and prints the opened screen's title and the page its WebView loaded.
 */
package com.jalderex.harvardreferencestyleguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on Robolectric, its Android host here: launches what the manifest names as the
 * launcher, prints the dashboard, taps its first item and prints the screen that opens.
 * Run it with `mvn -B -q test-compile exec:exec`; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        // Failures go to standard error with their stack traces; the exit code is 0 only when
        // every test passed.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Activity dashboard = show(launch);

        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        // getChildCount counts only the item views laid out on screen, which can be fewer than the
        // adapter's items.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  item " + i + ": " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        }
        Menu menu = shadowOf(dashboard).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }

        System.out.println("tap item 0");
        grid.getChildAt(0).performClick();
        // The tap only records the started intent in Robolectric; show builds the activity from
        // it.
        Activity screen = show(shadowOf(dashboard).getNextStartedActivity());
        System.out.println("  page: " + shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println(type.getSimpleName() + ": " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        return activity;
    }
}
