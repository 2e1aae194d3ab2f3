package com.galvevo.sdk;

/**
 * Stand-in for the galvevo stories SDK: result of GalveVoManager.showStory.
 */
public interface IShowStoryCallback {
    void onShow();

    void onError();
}
