package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * A trailer has ended; the video pager moves on to the next one.
 */
public class NextVideoEvent {
}
