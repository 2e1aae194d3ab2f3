/*
 * Declares nothing; instances differ only by type, built with the implicit constructor.
 */
package com.inappstory.sdk.stories.events;

public class ChangeUserIdForListEvent {
}
