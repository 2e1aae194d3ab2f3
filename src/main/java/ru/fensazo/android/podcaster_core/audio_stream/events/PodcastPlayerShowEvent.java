package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The player bar appears.
 */
public class PodcastPlayerShowEvent {
}
