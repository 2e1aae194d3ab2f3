/*
 * Identifies a video by story id and index; both fields are public, so they stay writable after
 * the constructor sets them.
 */
package com.inappstory.sdk.stories.events;

public class PlayVideoEvent {
    public int index;
    public int storyId;

    public int getIndex() {
        return index;
    }

    public int getStoryId() {
        return storyId;
    }

    public PlayVideoEvent(int storyId, int index) {
        this.index = index;
        this.storyId = storyId;
    }
}
