/*
 * Holds a story index and an id; the one-argument constructor leaves id at the int default of 0.
 */
package com.inappstory.sdk.stories.events;

public class ChangeStoryEvent {

    private int index;

    private int id;
    public int getIndex() {
        return index;
    }

    public ChangeStoryEvent(int index) {
        this.index = index;
    }

    public int getId() {
        return id;
    }

    /**
     * Arguments come id first, then index, which is the reverse of field order.
     */
    public ChangeStoryEvent(int id, int index) {
        this.index = index;
        this.id = id;
    }
}
