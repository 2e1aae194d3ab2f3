/*
 * Marker type with no fields and a do-nothing no-argument constructor.
 */
package com.inappstory.sdk.stories.events;

public class LoadStoriesOnError {
    public LoadStoriesOnError() {
    }
}
