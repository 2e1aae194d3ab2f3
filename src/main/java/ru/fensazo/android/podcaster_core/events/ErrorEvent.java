/*
 * Error event that carries only the inherited text and object id.
 */
package ru.fensazo.android.podcaster_core.events;

public class ErrorEvent extends BaseContentEvent {
    public ErrorEvent(String text, String objectId) {
        super(text, objectId);
    }
}
