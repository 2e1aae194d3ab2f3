package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * An episode is set; the media session becomes active.
 */
public class PodcastSessionEvent {
}
