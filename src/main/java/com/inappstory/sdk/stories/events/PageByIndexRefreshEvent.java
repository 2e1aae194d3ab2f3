/*
 * Carries a story id and an index, both private and fixed at construction, with the id passed
 * first.
 */
package com.inappstory.sdk.stories.events;

public class PageByIndexRefreshEvent {

    private int storyId;

    private int index;

    public int getStoryId() {
        return storyId;
    }

    public int getIndex() {
        return index;
    }

    public PageByIndexRefreshEvent(int storyId, int index) {
        this.storyId = storyId;
        this.index = index;
    }
}
