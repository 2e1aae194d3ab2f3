package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The user moved the seek bar to currentTime, in ms.
 */
public class PodcastSliderProgressEvent {
    private int currentTime;

    public PodcastSliderProgressEvent(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
