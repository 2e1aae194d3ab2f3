package com.inappstory.sdk.eventbus;

/**
 * Stand-in for the InAppStory SDK: where a @CsSubscribe method runs. POSTING runs it on the
 * posting thread, MAIN on the main looper.
 */
public enum CsThreadMode {
    POSTING,
    MAIN
}
