/*
 * Wraps a single int index, set in the constructor and never changed afterward.
 */
package com.inappstory.sdk.stories.events;

public class ChangeIndexEvent {

    private int index;

    public int getIndex() {
        return index;
    }

    public ChangeIndexEvent(int index) {
        this.index = index;
    }
}
