/*
 * Carries a story index set once by the constructor and returned by getStoryIndex.
 */
package com.inappstory.sdk.stories.events;

public class PrevStoryPageEvent {
    int storyIndex;
    public int getStoryIndex() {
        return storyIndex;
    }
    public PrevStoryPageEvent(int storyIndex) {
        this.storyIndex = storyIndex;
    }
}
