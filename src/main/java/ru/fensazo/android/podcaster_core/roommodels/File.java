package ru.fensazo.android.podcaster_core.roommodels;

/**
 * An episode's audio file on the server (full episode or trailer). Stored in Room as Gson JSON.
 */
public class File {
    String url;

    public String getUrl() {
        return url;
    }
}
