/*
 * No fields, so every instance is equivalent and only its type matters.
 */
package com.inappstory.sdk.stories.events;

public class ListVisibilityEvent {
    public ListVisibilityEvent() {
    }
}
