/*
 * Stores one int index from the constructor, exposed read-only by getIndex.
 */
package com.inappstory.sdk.stories.events;

public class PageSelectedEvent {

    private int index;

    public int getIndex() {
        return index;
    }

    public PageSelectedEvent(int index) {
        this.index = index;
    }
}
