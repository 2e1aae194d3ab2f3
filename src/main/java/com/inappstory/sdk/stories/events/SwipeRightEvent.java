/*
 * Empty payload; the explicit no-argument constructor stores nothing.
 */
package com.inappstory.sdk.stories.events;

public class SwipeRightEvent {

    public SwipeRightEvent() {
    }
}
