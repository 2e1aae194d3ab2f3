/*
 * Stateless type whose only member is an empty no-argument constructor.
 */
package com.inappstory.sdk.stories.events;

public class OpenStoriesScreenEvent {
    public OpenStoriesScreenEvent() {
    }
}
