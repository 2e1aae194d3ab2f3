/*
 * Carries one withBackground flag chosen at construction and read back by isWithBackground.
 */
package com.inappstory.sdk.stories.events;

public class PauseArticleEvent {
    boolean withBackground;

    public boolean isWithBackground() {
        return withBackground;
    }

    public PauseArticleEvent(boolean withBackground) {
        this.withBackground = withBackground;
    }
}
