package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * Asks the full player to collapse.
 */
public class PodcastPlayerCollapseEvent {
}
