/*
 * Carries a story id and an index in public fields, so callers can overwrite them after the
 * constructor fills them.
 */
package com.inappstory.sdk.stories.events;

public class StopVideoEvent {
    public int index;
    public int storyId;

    public int getIndex() {
        return index;
    }

    public int getStoryId() {
        return storyId;
    }

    public StopVideoEvent(int storyId, int index) {
        this.index = index;
        this.storyId = storyId;
    }
}
