package ru.fensazo.android.podcaster_core.events;

/**
 * Network-failure event that carries only the inherited text and object id.
 */
public class InternetErrorEvent extends BaseContentEvent{

    public InternetErrorEvent(String text, String objectId) {
        super(text, objectId);
    }
}
