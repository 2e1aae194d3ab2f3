/*
 * Marker event with no fields, posted when the more button is clicked.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

public class MoreClickEvent {
}
