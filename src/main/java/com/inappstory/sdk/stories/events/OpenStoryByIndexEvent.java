/*
 * Wraps one int index given at construction, with no setter to alter it.
 */
package com.inappstory.sdk.stories.events;

public class OpenStoryByIndexEvent {

    private int index;

    public int getIndex() {
        return index;
    }

    public OpenStoryByIndexEvent(int index) {
        this.index = index;
    }
}
