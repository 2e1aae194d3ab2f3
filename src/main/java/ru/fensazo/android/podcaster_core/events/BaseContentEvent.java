/*
 * Base for events that carry a message text and the string id of the object concerned. Cancel,
 * empty-cancel, error, internet-error, progress and success events extend it.
 */
package ru.fensazo.android.podcaster_core.events;

public class BaseContentEvent {
    String text;
    String objectId;

    public String getText() {
        return text;
    }

    public String getObjectId() {
        return objectId;
    }

    public BaseContentEvent(String text, String objectId) {
        this.text = text;
        this.objectId = objectId;
    }
}
