/*
 * Wraps a single public story id assigned at construction and returned by getStoryId.
 */
package com.inappstory.sdk.stories.events;

public class StoryOpenEvent {
    public int storyId;

    public int getStoryId() {
        return storyId;
    }

    public StoryOpenEvent(int storyId) {
        this.storyId = storyId;
    }
}
