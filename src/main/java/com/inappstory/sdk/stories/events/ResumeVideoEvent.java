/*
 * Pairs a story id with an index; the public fields can be changed directly even though the
 * constructor sets them and getters exist.
 */
package com.inappstory.sdk.stories.events;

public class ResumeVideoEvent {
    public int index;
    public int storyId;

    public int getIndex() {
        return index;
    }

    public int getStoryId() {
        return storyId;
    }

    public ResumeVideoEvent(int storyId, int index) {
        this.index = index;
        this.storyId = storyId;
    }
}
