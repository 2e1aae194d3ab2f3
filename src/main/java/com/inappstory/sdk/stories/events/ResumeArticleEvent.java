/*
 * Holds one withBackground flag, assigned in the constructor and read through isWithBackground.
 */
package com.inappstory.sdk.stories.events;

public class ResumeArticleEvent {
    boolean withBackground;

    public boolean isWithBackground() {
        return withBackground;
    }

    public ResumeArticleEvent(boolean withBackground) {
        this.withBackground = withBackground;
    }
}
