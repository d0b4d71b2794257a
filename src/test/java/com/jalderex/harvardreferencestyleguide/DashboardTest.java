/*
 * Robolectric tests of the launcher screen. Each test launches the app as the manifest's launcher
 * intent does, then checks the action bar, the grid's items, taps, sharing from the menu, the
 * column count across layout and reattachment, and Glide's setup. A reflective reset of Glide's
 * static instance runs before every test. launch idles the main looper so the grid has laid out
 * its children before a test reads them.
 */
package com.jalderex.harvardreferencestyleguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Glide is one per process, and each test here is a new app: it starts with none.
     */
    @Before
    public void freshGlide() throws Exception {
        // A static field takes null as its target object; Glide.get then builds a new instance for
        // the current application.
        glideField("glide").set(null, null);
    }

    private static Field glideField(String name) throws NoSuchFieldException {
        Field field = Glide.class.getDeclaredField(name);
        // The fields are private, so reflection must lift access checks before get or set.
        field.setAccessible(true);
        return field;
    }

    private static Dashboard launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is not Dashboard, which the other tests assume.
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
        // setup drives create, start, resume and visible, so the views are attached when it
        // returns.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return dashboard;
    }

    @Test
    public void launcherShowsTitleNoUpAndOneItemPerScreenWithTitleAndIcon() throws InterruptedException {
        Dashboard dashboard = launch();
        ActionBar actionBar = dashboard.getSupportActionBar();
        assertEquals("Harvard Reference Style Guide", actionBar.getTitle());
        // The Up bit must be clear on the home screen.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        assertEquals(dashboard.getResources().getStringArray(R.array.activity_000_classes).length, grid.getAdapter().getItemCount());
        assertEquals("Harvard Referencing", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ImageView icon = grid.getChildAt(0).findViewById(R.id.icon);
        // Glide delivers the image off the main thread; the loop polls up to 500 times, 10 ms
        // apart, about 5 seconds, idling the looper so the result is posted to the ImageView.
        for (int i = 0; i < 500 && icon.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void tappingAnItemOpensItsScreen() {
        Dashboard dashboard = launch();
        ((RecyclerView) dashboard.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Html111624 is expected to be the first entry of activity_000_classes.
        assertEquals(Html111624.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void spanCountStaysRequestedUntilLaidOutThenFitsTheWidthAgainOnReattach() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).create();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerView);
        // Right after create, before any layout, the manager reports the requested count, 2 in
        // this configuration.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        assertEquals(1080, grid.getWidth());
        // At mdpi one dp is one pixel, so the 1080dp-wide window lays the grid out at 1080 px,
        // where four columns are expected.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Detached and attached again, it fits the same width to the same count.
        ViewGroup parent = (ViewGroup) grid.getParent();
        parent.removeView(grid);
        parent.addView(grid);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void shareStartsAChooserNamingTheApp() {
        Dashboard dashboard = launch();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Harvard Reference Style Guide") && text.endsWith("id=com.jalderex.harvardreferencestyleguide"));
    }

    @Test
    public void recyclerViewDropsItsAdapterWhenDetached() {
        RecyclerView grid = launch().findViewById(R.id.recyclerView);
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Expects the adapter to be cleared once the view leaves the window.
        assertNull(grid.getAdapter());
    }

    @Test
    public void glideTakesGlideConfigurationFromTheManifest() throws Exception {
        // Glide is expected to take its decode format from a module that the manifest declares;
        // the private field is read reflectively.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, glideField("decodeFormat").get(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
