package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * The episode is being replaced; the bottom bar clears its progress.
 */
public class PodcastPlayerClearPodcastEvent {
}
