/*
 * Contains no state; the type alone distinguishes it from other instances.
 */
package com.inappstory.sdk.stories.events;

public class OuterScrollEvent {
    public OuterScrollEvent() {
    }
}
