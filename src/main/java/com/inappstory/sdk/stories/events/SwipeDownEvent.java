/*
 * Marker type with no data; construction takes no arguments.
 */
package com.inappstory.sdk.stories.events;

public class SwipeDownEvent {

    public SwipeDownEvent() {
    }
}
