/*
 * Carries one public story id given to the constructor and returned by getStoryId.
 */
package com.inappstory.sdk.stories.events;

public class StorySwipeBackEvent {
    public int storyId;

    public int getStoryId() {
        return storyId;
    }

    public StorySwipeBackEvent(int storyId) {
        this.storyId = storyId;
    }
}
