package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The player bar is coming up; the space kept for it grows.
 */
public class PodcastPlayerUpEvent {
}
