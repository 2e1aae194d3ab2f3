package ru.fensazo.android.podcaster_core.audio_stream.core;

import android.media.MediaPlayer;

/**
 * The player of AudioStreamingManager and the positions kept around it, in milliseconds.
 */
public class AudioPlayback {
    /**
     * Where the stream broke off; PodcastsManager resumes a second after it.
     */
    public int lastPos;
    /**
     * Where the user paused; PodcastsManager resumes there.
     */
    public int pausePos;
    /**
     * Makes the next play prepare the stream again, even for the same episode.
     */
    public boolean retry;

    MediaPlayer mediaPlayer;
    boolean prepared;
    /**
     * The last position read, or the one to seek to once the stream is prepared.
     */
    int position;

    public void setCurrentStreamPosition(int position) {
        this.position = position;
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getCurrentStreamPosition() {
        if (prepared) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }
}
