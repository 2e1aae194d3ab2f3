package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * Asks the main screen to open the full player.
 */
public class ForceOpenPlayerEvent {
}
