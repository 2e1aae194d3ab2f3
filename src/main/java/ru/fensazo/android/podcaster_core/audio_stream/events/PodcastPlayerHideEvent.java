package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The player is closed and no episode is loaded.
 */
public class PodcastPlayerHideEvent {
}
