/*
 * Stateless marker type whose explicit constructor takes no arguments and stores nothing.
 */
package com.inappstory.sdk.stories.events;

public class ListFavVisibilityEvent {
    public ListFavVisibilityEvent() {
    }
}
