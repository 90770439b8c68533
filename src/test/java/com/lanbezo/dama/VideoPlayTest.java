package com.lanbezo.dama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
        SharedPreferences prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        prefs.edit().putInt("time", 4200).commit();
        Intent intent = new Intent(context, VideoPlay.class).putExtra("url", "XMTAxMDAwMDAx")
                .putExtra("type", "mp4").putExtra("num", "3").putExtra("mark", "continue");
        ActivityController<VideoPlay> controller = Robolectric.buildActivity(VideoPlay.class, intent).setup();
        VideoPlay player = controller.get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        assertTrue(video.getVideoURIString().startsWith(
                "http://v.you.com/player/getRealM3U8/vid/XMTAxMDAwMDAx/type/mp4/ts/"));
        assertEquals(4200, ((VideoView) player.findViewById(R.id.video)).getCurrentPosition());

        controller.pause();
        assertEquals("XMTAxMDAwMDAx", prefs.getString("url", null));
        assertEquals("mp4", prefs.getString("type", null));
        assertEquals("3", prefs.getString("num", null));
        assertEquals(4200, prefs.getInt("time", 0));

        HttpServer site = SiteServer.start(new File("stubs/sample"));
        try {
            assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        } finally {
            site.stop(0);
        }
        assertEquals("http://v.youku.com/mp4/XMTAxMDAwMDAx.mp4", video.getVideoURIString());

        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorDialog && dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertTrue(player.isFinishing());
    }
}
