/*
 * Names a video by story id and index; the fields are public, so callers can read or reassign them
 * directly as well as through getters.
 */
package com.inappstory.sdk.stories.events;

public class PauseVideoEvent {
    public int index;
    public int storyId;

    public int getIndex() {
        return index;
    }

    public int getStoryId() {
        return storyId;
    }

    public PauseVideoEvent(int storyId, int index) {
        this.index = index;
        this.storyId = storyId;
    }
}
