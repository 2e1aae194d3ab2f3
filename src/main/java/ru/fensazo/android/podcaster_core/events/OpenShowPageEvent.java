package ru.fensazo.android.podcaster_core.events;

/**
 * Event that carries one owner string, returned unchanged by getOwner.
 */
public class OpenShowPageEvent {
    String owner;

    public OpenShowPageEvent(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }
}
