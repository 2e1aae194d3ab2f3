/*
 * Holds a single private int index, set by the constructor and returned by getIndex.
 */
package com.inappstory.sdk.stories.events;

public class StoriesNextPageEvent {

    private int index;

    public StoriesNextPageEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
