/*
 * Checks where OmniStorage puts a named folder. It uses Downloads/NAME first, then the app's
 * external files folder when a plain file blocks that place, then the internal files folder when
 * both are blocked. Each test step also writes a file through getPublicFileOutputStream.
 */
package com.lanbezo.dama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OmniStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one byte and closes the stream, so the written file has length 1.
     */
    private static void write(FileOutputStream out) throws Exception {
        out.write('x');
        out.close();
    }

    @Test
    public void prefersDownloadsThenAppExternalThenInternalFiles() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dir = OmniStorage.getPublicStorage("dama", context);
        // Nothing is in the way, so the folder is Downloads/dama, and files resolve inside it.
        assertEquals(new File(downloads, "dama"), dir);
        assertEquals(new File(dir, "a.txt"), OmniStorage.getPublicStorageFile("dama", "a.txt", context));
        write(OmniStorage.getPublicFileOutputStream(dir, "a.txt", context));
        assertTrue(new File(dir, "a.txt").isFile());

        // a plain file where the folder should be makes that place unusable
        assertTrue(new File(downloads, "busy").createNewFile());
        // The plain file named busy in Downloads moves the choice to the external files folder's
        // busy.
        assertEquals(new File(context.getExternalFilesDir(null), "busy"), OmniStorage.getPublicStorage("busy", context));

        assertTrue(new File(context.getExternalFilesDir(null), "busy").delete());
        // A plain file now also takes the external place, leaving only internal storage.
        assertTrue(new File(context.getExternalFilesDir(null), "busy").createNewFile());
        context.getApplicationInfo().targetSdkVersion = 24; // where world-readable files throw
        File internal = OmniStorage.getPublicStorage("busy", context);
        // The internal choice is the files folder itself, not a busy subfolder inside it.
        assertEquals(context.getFilesDir(), internal);
        assertEquals(new File(internal, "b.txt"), OmniStorage.getPublicStorageFile("busy", "b.txt", context));
        // Writing must still succeed here, where world-readable files would throw.
        write(OmniStorage.getPublicFileOutputStream(internal, "b.txt", context));
        assertEquals(1, new File(internal, "b.txt").length());
    }
}
