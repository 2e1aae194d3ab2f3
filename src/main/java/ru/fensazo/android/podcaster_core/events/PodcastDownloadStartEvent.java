package ru.fensazo.android.podcaster_core.events;

/**
 * Event that carries a podcast's id and slug as strings.
 */
public class PodcastDownloadStartEvent {
    private String podcastSlug;
    private String podcastId;

    public String getPodcastSlug() {
        return podcastSlug;
    }

    public String getPodcastId() {
        return podcastId;
    }

    /**
     * Takes the id first and then the slug, the reverse of the field order, so callers must not
     * swap them.
     */
    public PodcastDownloadStartEvent(String podcastId, String podcastSlug) {
        this.podcastId = podcastId;
        this.podcastSlug = podcastSlug;
    }
}
