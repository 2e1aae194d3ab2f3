/*
 * Pairs a story id with an onlyResume flag; both are set together in the constructor and have no
 * setters.
 */
package com.inappstory.sdk.stories.events;

public class PageByIdSelectedEvent {

    private int storyId;

    private boolean onlyResume;

    public int getStoryId() {
        return storyId;
    }

    public boolean isOnlyResume() {
        return onlyResume;
    }

    public PageByIdSelectedEvent(int storyId, boolean onlyResume) {
        this.storyId = storyId;
        this.onlyResume = onlyResume;
    }
}
