/*
 * Drives the app as a remote would. It starts the local site, opens MainActivity, and waits in
 * settle. For each key it sends down and up events to the showing dialog or the activity, then
 * follows any activity that was started. It prints screen at the start and after every step. shown
 * stacks the live activities, so Back lands on the one underneath. screen walks the view tree
 * through texts.
 */
package com.lanbezo.dama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

/**
 * The app's start: MainActivity under Robolectric, its feeds from the site stand-in on the folder
 * that -Dsite names. It presses the remote's keys that -Dkeys lists (DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT,
 * DPAD_CENTER, BACK, ...) and prints what the screen shows at the start and after each key.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without -Dsite the sample folder is served; start also routes this JVM's HTTP requests
        // to the server.
        HttpServer site = SiteServer.start(new File(System.getProperty("site", "stubs/sample")));
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        settle(activity);
        System.out.println(screen(activity));
        // Live activities, newest on top; at first it holds only MainActivity.
        Deque<Activity> shown = new ArrayDeque<>(Collections.singleton(activity));
        // An unset keys property splits into one empty entry, which is skipped, so only the start
        // screen prints.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isEmpty()) {
                continue;
            }
            // "DPAD_CENTER" becomes the name KEYCODE_DPAD_CENTER and then its code.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog gets the keys ahead of the activity, since its window lies on top.
            Window.Callback target = dialog != null && dialog.isShowing() ? dialog : activity;
            // Focus is read before the down event, which may move it.
            View focused = (target == dialog ? dialog.getWindow() : activity.getWindow()).getCurrentFocus();
            // Only a down event that nobody handled moves the focus. DPAD_UP to DPAD_RIGHT are
            // four consecutive codes, so code minus DPAD_UP indexes the direction array: DPAD_LEFT
            // gives index 2, FOCUS_LEFT.
            if (!target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && focused != null
                    && code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_RIGHT) {
                // an arrow that no view takes moves the focus, as the window does
                int direction = new int[] { View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT }[code - KeyEvent.KEYCODE_DPAD_UP];
                View next = focused.focusSearch(direction);
                if (next != null) {
                    next.requestFocus(direction);
                }
            }
            // The up event goes to the same target so that the press completes, as clicks on the
            // centre key need.
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // Robolectric only records a started intent, so its activity is built by class name,
            // set up and pushed here.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Finished activities are dropped before the push: PunchCardActivity's Back starts
                // MainActivity and finishes itself, and must not stay underneath.
                shown.removeIf(Activity::isFinishing);
                shown.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get());
            }
            // Finished activities are popped, but the bottom one always stays, and it then prints
            // as (finished).
            while (shown.size() > 1 && shown.peek().isFinishing()) {
                shown.pop();
            }
            activity = shown.peek();
            settle(activity);
            System.out.println("-- " + key + "\n" + screen(activity));
        }
        // A delay of 0 stops the server at once.
        site.stop(0);
    }

    /** Runs the main looper until the feed and the grid's pictures have loaded. */
    static void settle(Activity activity) throws InterruptedException {
        // Idling first runs posted work. Then it polls up to 500 times 10 ms apart, about 5 s,
        // because loading happens off the main thread and reaches the main looper later.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && loading(activity); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Loading while the spinner is visible or any laid-out grid cell has no drawable; a screen
     * without these views is never loading.
     */
    private static boolean loading(Activity activity) {
        View spin = activity.findViewById(R.id.buffering_spin_main);
        if (spin != null && spin.getVisibility() == View.VISIBLE) {
            return true;
        }
        GridView grid = (GridView) activity.findViewById(R.id.activity_gridview);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.item_pic)).getDrawable() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the text that start prints: the activity's class name, every shown text, the showing
     * dialog's texts, the focused view's id name and the latest toast.
     */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        out.append(activity.isFinishing() ? " (finished)\n" : "\n");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        View focus = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getCurrentFocus();
        // Views without an id are skipped, since getResourceEntryName needs a real id.
        if (focus != null && focus.getId() != View.NO_ID) {
            out.append("focus: ").append(activity.getResources().getResourceEntryName(focus.getId())).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    /** The texts that a view shows, the selected row and cell marked with '>'. */
    private static void texts(View view, StringBuilder out) {
        // A VideoView is tested first and printed by its URI.
        if (view instanceof VideoView) {
            out.append("  video ").append(shadowOf((VideoView) view).getVideoURIString()).append('\n');
        } else if (view instanceof TextView && view.isShown()) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
                View row = ((ListView) view).getChildAt(i);
                // The child index is compared with the adapter's selected position; they match
                // only while the list is scrolled to its top.
                out.append(i == ((ListView) view).getSelectedItemPosition() ? "> " : "  ")
                        .append(((TextView) row.findViewById(R.id.list_button_text)).getText()).append('\n');
            }
        } else if (view instanceof GridView && view.isShown()) {
            for (int i = 0; i < ((GridView) view).getChildCount(); i++) {
                View cell = ((GridView) view).getChildAt(i);
                int pic = shadowOf(((ImageView) cell.findViewById(R.id.item_pic)).getDrawable()).getCreatedFromResId();
                // Any background marks a cell as highlighted, and the picture's source resource
                // tells the placeholder from a loaded picture.
                out.append(cell.getBackground() != null ? "    > [" : "      [")
                        .append(((TextView) cell.findViewById(R.id.item_name)).getText())
                        .append(pic == R.drawable.item_placeholder ? "] (placeholder)\n" : "] (picture)\n");
            }
        } else if (view instanceof ViewGroup) {
            // Other groups are searched recursively, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
