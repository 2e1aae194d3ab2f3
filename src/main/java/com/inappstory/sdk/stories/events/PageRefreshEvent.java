/*
 * Names a page by story id and index; the constructor takes id before index and neither can change
 * later.
 */
package com.inappstory.sdk.stories.events;

public class PageRefreshEvent {

    private int storyId;

    private int index;

    public int getStoryId() {
        return storyId;
    }

    public int getIndex() {
        return index;
    }

    public PageRefreshEvent(int storyId, int index) {
        this.storyId = storyId;
        this.index = index;
    }
}
