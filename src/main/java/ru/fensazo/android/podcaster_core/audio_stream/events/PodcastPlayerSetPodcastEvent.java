package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * Another episode was put into the player.
 */
public class PodcastPlayerSetPodcastEvent {
}
