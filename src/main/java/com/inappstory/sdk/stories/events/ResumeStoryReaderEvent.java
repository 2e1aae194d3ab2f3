/*
 * Wraps a single withBackground boolean, fixed by the constructor and exposed by isWithBackground.
 */
package com.inappstory.sdk.stories.events;

public class ResumeStoryReaderEvent {
    boolean withBackground;

    public boolean isWithBackground() {
        return withBackground;
    }

    public ResumeStoryReaderEvent(boolean withBackground) {
        this.withBackground = withBackground;
    }
}
