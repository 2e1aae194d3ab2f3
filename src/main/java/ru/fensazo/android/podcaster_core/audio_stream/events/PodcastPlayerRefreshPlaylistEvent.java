package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The playlist has changed; the playlist screen redraws it.
 */
public class PodcastPlayerRefreshPlaylistEvent {
}
