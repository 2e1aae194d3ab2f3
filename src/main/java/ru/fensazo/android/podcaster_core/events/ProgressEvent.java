package ru.fensazo.android.podcaster_core.events;

/**
 * Adds an integer percentage to the base text and object id. The value is not range-checked.
 */
public class ProgressEvent extends BaseContentEvent {
    int progressPercent;

    public int getProgressPercent() {
        return progressPercent;
    }

    /**
     * The percentage sits between text and objectId in the argument list.
     */
    public ProgressEvent(String text, int progressPercent, String objectId) {
        super(text, objectId);
        this.progressPercent = progressPercent;
    }
}
