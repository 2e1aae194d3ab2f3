package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The download of the episode with this local id was cancelled.
 */
public class StopPodcastDownloadingEvent {
    private final String objectId;

    public StopPodcastDownloadingEvent(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
