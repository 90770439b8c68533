/*
 * Robolectric tests of MainActivity against the sample site, which startSite and stopSite start
 * and stop around each test. open builds a set-up activity and waits with AppStart.settle. row,
 * cell and title read views of the category list and the feed grid, and resId names the drawable
 * resource a view shows. The tests cover first load, switching categories, grid highlighting,
 * clicks that start VideoPlay, the quit dialog, the check-in button and load failures.
 */
package com.lanbezo.dama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbezo.dama.entity.RssItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reassigned when a test swaps servers, so stopSite stops the one that is running.
     */
    private HttpServer site;

    @Before
    public void startSite() throws Exception {
        site = SiteServer.start(new File("stubs/sample"));
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    private MainActivity open() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppStart.settle(activity);
        return activity;
    }

    /**
     * Robolectric records the resource a drawable came from, so drawables are compared by resource
     * id.
     */
    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * getChildAt counts the on-screen rows, so position matches the adapter position only while
     * the list is at its top.
     */
    private static View row(MainActivity activity, int position) {
        return ((ListView) activity.findViewById(R.id.listview)).getChildAt(position);
    }

    private static View cell(MainActivity activity, int position) {
        return ((GridView) activity.findViewById(R.id.activity_gridview)).getChildAt(position);
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void mainScreenShowsVersionCategoriesAndFeed() throws Exception {
        // Only create runs at first, so the spinner can be seen while the feed loads.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buffering_spin_main).getVisibility());
        AppStart.settle(activity);
        GridView grid = (GridView) activity.findViewById(R.id.activity_gridview);
        // The adapter is read before the activity is visible, because the grid has no child views
        // until it is laid out.
        assertEquals("最炫民族风", ((RssItem) grid.getAdapter().getItem(0)).subTitle());

        // Finishing the lifecycle lays out the views, so rows and cells exist for the checks
        // below.
        controller.start().resume().visible();
        AppStart.settle(activity);
        assertEquals("版本：1.0.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertEquals("李老师", ((TextView) row(activity, 1).findViewById(R.id.list_button_text)).getText().toString());
        assertEquals(R.drawable.list2, resId(((ImageView) row(activity, 1).findViewById(R.id.list_button_pic)).getDrawable()));
        assertEquals(3, grid.getChildCount());
        assertEquals("王老师 健身操", title(cell(activity, 0)));
        // Cell 1 still shows the placeholder after settling, while cell 0 shows a loaded picture.
        assertEquals(R.drawable.item_placeholder, resId(((ImageView) cell(activity, 1).findViewById(R.id.item_pic)).getDrawable()));
        assertTrue(resId(((ImageView) cell(activity, 0).findViewById(R.id.item_pic)).getDrawable()) != R.drawable.item_placeholder);
        assertEquals(activity.getResources().getColor(R.color.item_name_bg2),
                ((ColorDrawable) cell(activity, 1).findViewById(R.id.textviewbg).getBackground()).getColor());
        assertEquals(View.GONE, activity.findViewById(R.id.buffering_spin_main).getVisibility());
    }

    @Test
    public void choosingCategorySwapsIconsAndReloadsGrid() throws Exception {
        MainActivity activity = open();
        // Row 0 starts as the selected category, so it shows selected1 and not list1.
        assertEquals(R.drawable.selected1, resId(((ImageView) row(activity, 0).findViewById(R.id.list_button_pic)).getDrawable()));

        ((ListView) activity.findViewById(R.id.listview)).setSelection(1);
        // The selection callback is posted, so idling runs it; settle then waits for the new
        // category's feed.
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.settle(activity);
        assertEquals(R.drawable.list1, resId(((ImageView) row(activity, 0).findViewById(R.id.list_button_pic)).getDrawable()));
        // The row that was selected falls back to list1 and list_color, while row 1 takes
        // selected2 and list_item_color.
        assertEquals(activity.getResources().getColor(R.color.list_color),
                ((TextView) row(activity, 0).findViewById(R.id.list_button_text)).getCurrentTextColor());
        assertEquals(R.drawable.selected2, resId(((ImageView) row(activity, 1).findViewById(R.id.list_button_pic)).getDrawable()));
        assertEquals(activity.getResources().getColor(R.color.list_item_color),
                ((TextView) row(activity, 1).findViewById(R.id.list_button_text)).getCurrentTextColor());
        // The grid now holds the second category's items.
        assertEquals("李老师 水兵舞", title(cell(activity, 0)));
    }

    @Test
    public void selectingGridCellHighlightsItAndRestoresThePreviousOne() throws Exception {
        MainActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.activity_gridview);
        grid.setSelection(1);
        // Advancing the clock by a second runs the posted selection callback and any delayed work
        // that the scale check relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.selected, resId(cell(activity, 1).getBackground()));
        assertEquals(1.1f, cell(activity, 1).getScaleX(), 0.001f);

        grid.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.selected, resId(cell(activity, 2).getBackground()));
        assertEquals(1.1f, cell(activity, 2).getScaleX(), 0.001f);
        // Selecting another cell clears the old one's background and returns its scale to 1.0.
        assertNull(cell(activity, 1).getBackground());
        assertEquals(1.0f, cell(activity, 1).getScaleX(), 0.001f);
    }

    @Test
    public void clickingGridCellPlaysTheVideoOfItsLink() throws Exception {
        MainActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.activity_gridview);
        // Arguments are the clicked view, its position and its id.
        grid.performItemClick(cell(activity, 0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), intent.getComponent().getClassName());
        // The url extra carries XMTAxMDAwMDAx for the first item.
        assertEquals("XMTAxMDAwMDAx", intent.getStringExtra("url"));

        // a cancelled load that still finishes its background part leaves the shown feed's links
        activity.new MissRssTask().doInBackground("http://www.youku.com/user/rss/id/102");
        grid.performItemClick(cell(activity, 0), 0, 0);
        assertEquals("XMTAxMDAwMDAx", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // The third item gives no playable address, so the click only shows the error toast and
        // starts nothing.
        grid.performItemClick(cell(activity, 2), 2, 2);
        assertEquals(activity.getString(R.string.txt_get_url_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A null active network counts as offline, so the click shows the disconnect toast and
        // starts nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        grid.performItemClick(cell(activity, 0), 0, 0);
        assertEquals(activity.getString(R.string.intetnet_disconnect_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        MainActivity activity = open();
        // Back shows a MengDialog: close dismisses it and keeps the activity, while ok finishes
        // the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MengDialog && dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void punchCardButtonOpensCheckIn() throws Exception {
        MainActivity activity = open();
        // The check-in button starts PunchCardActivity and finishes the main screen.
        activity.findViewById(R.id.punch_card_btn).performClick();
        assertEquals(PunchCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failuresToLoadAreToasted() throws Exception {
        site.stop(0);
        // A server on an empty folder answers every request with 404, so the feed comes back
        // empty.
        site = SiteServer.start(Files.createTempDirectory("nosite").toFile());
        MainActivity activity = open();
        // An empty feed result is reported with the txt_result_is_null toast.
        assertEquals(activity.getString(R.string.txt_result_is_null), ShadowToast.getTextOfLatestToast());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The network is removed before setup, so the check made while loading already sees no
        // connection; the first activity is used only for getString.
        shadowOf((ConnectivityManager) controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.setup();
        assertEquals(activity.getString(R.string.intetnet_disconnect_text), ShadowToast.getTextOfLatestToast());
    }
}
