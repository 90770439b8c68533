/*
 * Takes VideoPlay through saving, resuming and two playback failures. Pausing stores url, type,
 * num and position in the test preferences, and a continue launch seeks back to that position. A
 * first error switches to an mp4 address fetched from the local site. A second error shows
 * ErrorDialog, whose close button finishes the activity.
 */
package com.lanbezo.dama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Test
    public void playsResumesSavesAndFallsBackToMp4ThenShowsError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().targetSdkVersion = 24; // where world-readable preferences throw
        // mark new plays from the start; the later launch changes only mark.
        Intent intent = new Intent(context, VideoPlay.class).putExtra("url", "XMTAxMDAwMDAx")
                .putExtra("type", "mp4").putExtra("num", "3").putExtra("mark", "new");
        ActivityController<VideoPlay> first = Robolectric.buildActivity(VideoPlay.class, intent).setup();
        ((VideoView) first.get().findViewById(R.id.video)).seekTo(4200);
        // Pausing writes url, type, num and time to the test preferences.
        first.pause();
        SharedPreferences prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        assertEquals("XMTAxMDAwMDAx", prefs.getString("url", null));
        assertEquals("mp4", prefs.getString("type", null));
        assertEquals("3", prefs.getString("num", null));
        assertEquals(4200, prefs.getInt("time", 0));

        // putExtra changes the same intent, so url, type and num carry over and only mark becomes
        // continue.
        VideoPlay player = Robolectric.buildActivity(VideoPlay.class, intent.putExtra("mark", "continue")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        // The first address is the m3u8 play URL built from the vid and type, with a ts part after
        // them.
        assertTrue(video.getVideoURIString().startsWith(
                "http://v.you.com/player/getRealM3U8/vid/XMTAxMDAwMDAx/type/mp4/ts/"));
        // The continue launch resumes at the saved 4200 ms.
        assertEquals(4200, ((VideoView) player.findViewById(R.id.video)).getCurrentPosition());

        // The site runs only around the fallback, the one step here that reads the network.
        HttpServer site = SiteServer.start(new File("stubs/sample"));
        try {
            assertTrue(video.getOnErrorListener().onError(null, 1, 0));
            assertTrue(video.getVideoURIString().endsWith("video.m3u8")); // the mp4 address is fetched off the main thread
            // Polls up to 500 times 10 ms apart, idling the main looper so the fetched address
            // gets applied.
            for (int i = 0; i < 500 && video.getVideoURIString().endsWith("video.m3u8"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            site.stop(0);
        }
        assertEquals("http://v.youku.com/mp4/XMTAxMDAwMDAx.mp4", video.getVideoURIString());

        // A second error, after the mp4 fallback, shows ErrorDialog.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorDialog && dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertTrue(player.isFinishing());
    }
}
