/*
 * Opens PunchCardActivity several times with shared preferences. The first launch counts 1, a
 * second on the same day still shows 1, and after last is set to an earlier date it shows 2. Back
 * then starts MainActivity.
 */
package com.lanbezo.dama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PunchCardActivityTest {

    private static String shown(PunchCardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checksInOnceADayAndGoesBackToMainScreen() {
        PunchCardActivity first = Robolectric.setupActivity(PunchCardActivity.class);
        // Shows today's date in the same yyyy-MM-dd format the activity uses.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), shown(first, R.id.tv_month));
        assertEquals("您已签到1天", shown(first, R.id.tv_punchCardText));
        // A second launch on the same day does not count again.
        assertEquals("您已签到1天", shown(Robolectric.setupActivity(PunchCardActivity.class), R.id.tv_punchCardText));

        // Setting last to an earlier date makes the next launch a new day, so days goes from 1 to
        // 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("punchcard", Context.MODE_PRIVATE)
                .edit().putString("last", "2000-01-01").commit();
        PunchCardActivity later = Robolectric.setupActivity(PunchCardActivity.class);
        assertEquals("您已签到2天", shown(later, R.id.tv_punchCardText));

        // Back starts MainActivity and finishes the check-in screen.
        later.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
