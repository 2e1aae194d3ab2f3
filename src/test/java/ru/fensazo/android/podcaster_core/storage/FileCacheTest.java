/*
 * Robolectric tests of FileCache cover three behaviours: a file in the "tmp" folder is moved into
 * the episode storage folder and counted in the downloads size, clearing a folder deletes the
 * episode's file and brings that size back to zero, and sizes are formatted in Russian units with
 * a decimal comma.
 */
package ru.fensazo.android.podcaster_core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fensazo.android.podcaster.AppHost;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * The URL is never fetched; it only keys the file paths FileCache builds.
     */
    private static final String URL = "http://127.0.0.1/audio/1.mp3";

    @Test
    public void tmpFileMovesIntoStorageAndIsCounted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File tmp = FileCache.INSTANCE.getStoredFile(context, URL, "tmp", null);
        // The test creates the parent folders itself before writing into the returned path.
        tmp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(new byte[2048]);
        }

        FileCache.INSTANCE.moveFileToStorage(context, URL, "audio_episodes_media", "1_5");

        assertFalse(tmp.exists());
        assertTrue(FileCache.INSTANCE.getStoredFile(context, URL, "audio_episodes_media", "1_5").exists());
        // The 2048 bytes written are what the downloads size counts after the move.
        assertEquals(2048, FileCache.INSTANCE.getDownloadsSize(context));
        // 2048 / 1024 = 2.0, printed with one decimal and a comma as "2,0 КБ".
        assertEquals("2,0 КБ", FileCache.getSizeStr(2048));
    }

    @Test
    public void clearFolderDeletesEpisodeFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File stored = FileCache.INSTANCE.getStoredFile(context, URL, "audio_episodes_media", "1_6");
        stored.getParentFile().mkdirs();
        assertTrue(stored.createNewFile());

        FileCache.INSTANCE.clearFolder(context, "audio_episodes_media", "1_6");

        assertFalse(stored.exists());
        assertEquals(0, FileCache.INSTANCE.getDownloadsSize(context));
    }

    @Test
    public void sizeIsShownInRussianUnits() {
        assertEquals("512 Б", FileCache.getSizeStr(512));
        // 512 is under 1024 so it stays in bytes, while 12900000 / 1048576 ≈ 12.30 gives "12,3
        // МБ"; dividing by 1000 would have given 12,9.
        assertEquals("12,3 МБ", FileCache.getSizeStr(12900000));
    }
}
