package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The saved speed was applied; the player screens show it.
 */
public class PodcastPlayerSetSpeedAutoEvent {
}
