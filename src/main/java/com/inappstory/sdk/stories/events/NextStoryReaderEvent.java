/*
 * No fields; the explicit constructor body is empty, so it stores nothing.
 */
package com.inappstory.sdk.stories.events;

public class NextStoryReaderEvent {
    public NextStoryReaderEvent() {

    }
}
