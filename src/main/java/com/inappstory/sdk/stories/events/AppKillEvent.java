/*
 * Carries no fields at all, so the class type itself is the whole message.
 */
package com.inappstory.sdk.stories.events;

public class AppKillEvent {
    public AppKillEvent() {
    }
}
