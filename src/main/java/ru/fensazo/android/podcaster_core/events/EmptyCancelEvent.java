/*
 * Empty-cancel event that carries only the inherited text and object id.
 */
package ru.fensazo.android.podcaster_core.events;

public class EmptyCancelEvent extends BaseContentEvent {
    public EmptyCancelEvent(String text, String objectId) {
        super(text, objectId);
    }
}
