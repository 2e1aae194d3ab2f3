package ru.fensazo.android.podcaster_core.events;

/**
 * Signal event with no data; receivers react to its type alone.
 */
public class PauseMainEvent {
    public PauseMainEvent() {

    }
}
