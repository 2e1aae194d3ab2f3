package com.inappstory.sdk;

/**
 * Stand-in for the InAppStory SDK: result of InAppStoryManager.showStory.
 */
public interface IShowStoryCallback {
    void onShow();

    void onError();
}
