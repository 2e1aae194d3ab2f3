/*
 * Carries one story index, set once in the constructor and read through getStoryIndex.
 */
package com.inappstory.sdk.stories.events;

public class NextStoryPageEvent {
    int storyIndex;
    public int getStoryIndex() {
        return storyIndex;
    }
    public NextStoryPageEvent(int storyIndex) {
        this.storyIndex = storyIndex;
    }
}
