/*
 * Carries whether loaded content was empty, and logs that flag at debug level on construction.
 */
package com.inappstory.sdk.stories.events;

import android.util.Log;

public class ContentLoadedEvent {
    boolean empty;

    public boolean isEmpty() {
        return empty;
    }

    public ContentLoadedEvent(boolean empty) {
        Log.d("ContentLoadedEvent", "" + empty);
        this.empty = empty;
    }
}
