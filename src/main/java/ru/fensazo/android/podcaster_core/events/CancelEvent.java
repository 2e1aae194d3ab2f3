/*
 * Cancellation event that carries only the inherited text and object id.
 */
package ru.fensazo.android.podcaster_core.events;

public class CancelEvent extends BaseContentEvent {
    public CancelEvent(String text, String objectId) {
        super(text, objectId);
    }
}
