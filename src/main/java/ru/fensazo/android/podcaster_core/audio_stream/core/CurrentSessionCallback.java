package ru.fensazo.android.podcaster_core.audio_stream.core;

/**
 * What AudioStreamingManager reports to its owner. States are PlaybackStateCompat.STATE_*;
 * positions are in milliseconds.
 */
public interface CurrentSessionCallback {
    void playCurrent(int indexInPlaylist, MediaMetaData currentMedia);

    void playNext(int indexInPlaylist, MediaMetaData currentMedia);

    void playPrevious(int indexInPlaylist, MediaMetaData currentMedia);

    void updatePlaybackState(int state);

    void playSongComplete();

    void currentSeekBarPosition(int progress);
}
