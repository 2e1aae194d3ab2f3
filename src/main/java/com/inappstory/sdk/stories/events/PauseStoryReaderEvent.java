/*
 * Holds a single withBackground boolean, set only by the constructor and returned by
 * isWithBackground.
 */
package com.inappstory.sdk.stories.events;

public class PauseStoryReaderEvent {
    boolean withBackground;

    public boolean isWithBackground() {
        return withBackground;
    }

    public PauseStoryReaderEvent(boolean withBackground) {
        this.withBackground = withBackground;
    }
}
