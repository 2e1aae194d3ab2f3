/*
 * Empty payload type: construction takes no arguments and stores nothing.
 */
package com.inappstory.sdk.stories.events;

public class ChangeStoryPageEvent {

    public ChangeStoryPageEvent() {
    }
}
