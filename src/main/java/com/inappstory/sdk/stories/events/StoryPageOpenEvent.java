/*
 * Identifies a page by story id and index; isPrev and isNext are public flags that no constructor
 * sets, so they start false.
 */
package com.inappstory.sdk.stories.events;

public class StoryPageOpenEvent {
    public int index;
    public int storyId;
    public boolean isPrev;
    public boolean isNext;

    public int getIndex() {
        return index;
    }

    public int getStoryId() {
        return storyId;
    }

    public StoryPageOpenEvent(int storyId, int index) {
        this.index = index;
        this.storyId = storyId;
    }
}
