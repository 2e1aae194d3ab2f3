package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * Playback was stopped and the episode unloaded.
 */
public class PodcastPlayerStopEvent {
}
