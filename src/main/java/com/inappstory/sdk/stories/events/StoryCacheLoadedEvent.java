/*
 * Carries one public story id, set by the constructor and also readable through getStoryId.
 */
package com.inappstory.sdk.stories.events;

public class StoryCacheLoadedEvent {
    public int storyId;

    public int getStoryId() {
        return storyId;
    }

    public StoryCacheLoadedEvent(int storyId) {
        this.storyId = storyId;
    }
}
