package com.inappstory.sdk.stories.ui.views;

import android.view.View;

/**
 * Stand-in for the InAppStory SDK: the app builds and fills each story cell of a StoriesList.
 */
public interface IStoriesListItem {
    View getView();

    View getVideoView();

    void setTitle(View view, String title, Integer titleColor);

    void setImage(View view, String url, int backgroundColor);

    void setOpened(View view, boolean opened);

    void setSource(View view, String source);

    void setHasVideo(View view, String videoUrl, String source, int duration);

    void setHasAudio(View view, boolean hasAudio);
}
