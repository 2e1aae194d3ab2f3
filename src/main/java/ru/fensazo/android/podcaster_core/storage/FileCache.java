package ru.fensazo.android.podcaster_core.storage;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import ru.fensazo.android.podcaster_core.utils.EncodeDecodeUtils;

/**
 * Files kept under the app's files dir as folder/[uniquePart/]name, where name is a hash of the URL.
 * Downloads go to "audio_episodes_media" under the episode's local id; "tmp" holds copies not yet
 * tied to an episode.
 */
public class FileCache {
    public static final FileCache INSTANCE = new FileCache();
    public static final String DOWNLOADS_FOLDER = "audio_episodes_media";

    private FileCache() {
    }

    /**
     * Where the file for url is kept; the file itself may not exist.
     */
    public File getStoredFile(Context context, String url, String folder, String uniquePart) {
        return new File(getFolder(context, folder, uniquePart), EncodeDecodeUtils.hash(url));
    }

    /**
     * Moves the "tmp" copy of url into folder/uniquePart.
     */
    public void moveFileToStorage(Context context, String url, String folder, String uniquePart) {
        File target = getStoredFile(context, url, folder, uniquePart);
        target.getParentFile().mkdirs();
        getStoredFile(context, url, "tmp", null).renameTo(target);
    }

    /**
     * Deletes folder/uniquePart, or the whole folder when uniquePart is null.
     */
    public void clearFolder(Context context, String folder, String uniquePart) {
        delete(getFolder(context, folder, uniquePart));
    }

    /**
     * Bytes taken by downloaded episodes.
     */
    public long getDownloadsSize(Context context) {
        return sizeOf(getFolder(context, DOWNLOADS_FOLDER, null));
    }

    /**
     * 512 gives "512 Б", 12900000 gives "12,3 МБ".
     */
    public static String getSizeStr(long bytes) {
        if (bytes < 1024)
            return bytes + " Б";
        String[] units = {"КБ", "МБ", "ГБ", "ТБ"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(new Locale("ru"), "%.1f %s", size, units[unit]);
    }

    private static File getFolder(Context context, String folder, String uniquePart) {
        File dir = new File(context.getFilesDir(), folder);
        return uniquePart == null ? dir : new File(dir, uniquePart);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null)
            return file.length();
        long size = 0;
        for (File child : children)
            size += sizeOf(child);
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}
