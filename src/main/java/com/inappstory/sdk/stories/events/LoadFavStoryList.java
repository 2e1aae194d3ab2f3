/*
 * Argument-free constructor and no state, so the type is the signal.
 */
package com.inappstory.sdk.stories.events;

public class LoadFavStoryList {
    public LoadFavStoryList() {
    }
}
