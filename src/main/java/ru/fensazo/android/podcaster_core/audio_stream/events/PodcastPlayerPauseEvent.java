package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The episode with this local id was paused.
 */
public class PodcastPlayerPauseEvent {
    private final String podcastId;

    public PodcastPlayerPauseEvent(String podcastId) {
        this.podcastId = podcastId;
    }

    public String getPodcastId() {
        return podcastId;
    }
}
