/*
 * Pure marker: no data, just a no-argument constructor with an empty body.
 */
package com.inappstory.sdk.stories.events;

public class OpenSessionErrorEvent {
    public OpenSessionErrorEvent() {
    }
}
