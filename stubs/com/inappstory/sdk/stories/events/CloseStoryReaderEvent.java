package com.inappstory.sdk.stories.events;

/**
 * Stand-in for the InAppStory SDK: posted on CsEventBus whenever the story reader closes.
 * Carries no data.
 */
public class CloseStoryReaderEvent {
    public CloseStoryReaderEvent() {
    }
}
