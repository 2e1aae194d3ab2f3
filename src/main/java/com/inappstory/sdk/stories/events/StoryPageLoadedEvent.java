/*
 * Identifies a page by story id and index; the constructor takes the id first, and both public
 * fields remain writable afterward.
 */
package com.inappstory.sdk.stories.events;

public class StoryPageLoadedEvent {
    public int index;
    public int storyId;

    public int getIndex() {
        return index;
    }

    public int getStoryId() {
        return storyId;
    }

    public StoryPageLoadedEvent(int storyId, int index) {
        this.index = index;
        this.storyId = storyId;
    }
}
