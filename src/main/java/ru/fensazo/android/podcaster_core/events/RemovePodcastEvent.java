package ru.fensazo.android.podcaster_core.events;

/**
 * Event naming an object to remove by string id.
 */
public class RemovePodcastEvent {
    String objectId;

    public String getObjectId() {
        return objectId;
    }

    public RemovePodcastEvent(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Leaves objectId null, so receivers must handle a removal event with no id.
     */
    public RemovePodcastEvent() {

    }

}
