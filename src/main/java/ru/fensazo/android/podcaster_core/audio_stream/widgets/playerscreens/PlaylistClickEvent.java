/*
 * Empty event type that carries no data; only its class matters.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

public class PlaylistClickEvent {
}
