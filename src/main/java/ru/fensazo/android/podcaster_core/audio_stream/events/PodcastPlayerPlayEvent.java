package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The episode with this local id was started.
 */
public class PodcastPlayerPlayEvent {
    private final String podcastId;

    public PodcastPlayerPlayEvent(String podcastId) {
        this.podcastId = podcastId;
    }

    public String getPodcastId() {
        return podcastId;
    }
}
