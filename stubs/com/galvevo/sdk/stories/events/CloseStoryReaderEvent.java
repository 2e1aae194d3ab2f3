package com.galvevo.sdk.stories.events;

/**
 * Stand-in for the galvevo stories SDK: posted on CsEventBus whenever the story reader closes.
 * Carries no data.
 */
public class CloseStoryReaderEvent {
    public CloseStoryReaderEvent() {
    }
}
