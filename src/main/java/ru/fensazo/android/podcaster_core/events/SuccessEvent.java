package ru.fensazo.android.podcaster_core.events;

/**
 * Success event that carries only the inherited text and object id.
 */
public class SuccessEvent extends BaseContentEvent {
    public SuccessEvent(String text, String objectId) {
        super(text, objectId);
    }
}
