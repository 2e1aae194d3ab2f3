/*
 * No fields, so an instance carries nothing beyond its type.
 */
package com.inappstory.sdk.stories.events;

public class SwipeLeftEvent {

    public SwipeLeftEvent() {
    }
}
