/*
 * Holds a single int passed in as index and returned unchanged by getIndex.
 */
package com.inappstory.sdk.stories.events;

public class OpenStoryByIdEvent {

    private int index;

    public int getIndex() {
        return index;
    }

    public OpenStoryByIdEvent(int index) {
        this.index = index;
    }
}
