/*
 * No fields; the no-argument constructor has an empty body and stores nothing.
 */
package com.inappstory.sdk.stories.events;

public class PrevStoryReaderEvent {
    public PrevStoryReaderEvent() {

    }
}
