/*
 * Empty class; an instance carries no data beyond its own type.
 */
package com.inappstory.sdk.stories.events;

public class LoadFavStories {
        public LoadFavStories() {
        }
}
