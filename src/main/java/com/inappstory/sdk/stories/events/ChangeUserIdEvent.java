/*
 * Has no members, so only the implicit no-argument constructor exists.
 */
package com.inappstory.sdk.stories.events;

public class ChangeUserIdEvent {
}
