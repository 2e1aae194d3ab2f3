package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The player bar is going down; the space kept for it shrinks.
 */
public class PodcastPlayerDownEvent {
}
