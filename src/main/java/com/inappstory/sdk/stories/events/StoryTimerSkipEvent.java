/*
 * Holds a story id and an index, assigned once in the constructor with no setters.
 */
package com.inappstory.sdk.stories.events;

public class StoryTimerSkipEvent {

    private int index;
    private int storyId;
    public int getIndex() {
        return index;
    }

    public int getStoryId() {
        return storyId;
    }

    public StoryTimerSkipEvent(int storyId, int index) {
        this.index = index;
        this.storyId = storyId;
    }
}
