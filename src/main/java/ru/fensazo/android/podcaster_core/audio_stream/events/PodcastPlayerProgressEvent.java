package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * Playback position of the episode with this local id: progress in percent, currentTime in ms.
 */
public class PodcastPlayerProgressEvent {
    private final int progress;
    private final String podcastId;
    private int currentTime;

    public PodcastPlayerProgressEvent(int progress, String podcastId, int currentTime) {
        this.progress = progress;
        this.podcastId = podcastId;
        this.currentTime = currentTime;
    }

    public int getProgress() {
        return progress;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
