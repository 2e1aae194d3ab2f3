/*
 * Holds nothing; creating one needs no arguments and sets no values.
 */
package com.inappstory.sdk.stories.events;

public class LoadStoriesOnEmpty {
    public LoadStoriesOnEmpty() {
    }
}
