package ru.fensazo.android.podcaster_core.basemodels;

/**
 * A video trailer file.
 */
public class VideoObject {
    String url;

    public String getUrl() {
        return url;
    }
}
