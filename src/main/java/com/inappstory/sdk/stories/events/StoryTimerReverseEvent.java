/*
 * Carries a story id and a page index, both private and set together by the constructor.
 */
package com.inappstory.sdk.stories.events;

public class StoryTimerReverseEvent {

    private int index;
    private int storyId;
    public int getIndex() {
        return index;
    }

    public int getStoryId() {
        return storyId;
    }

    public StoryTimerReverseEvent(int storyId, int index) {
        this.index = index;
        this.storyId = storyId;
    }
}
