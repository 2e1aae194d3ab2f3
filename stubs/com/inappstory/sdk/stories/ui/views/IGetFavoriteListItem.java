package com.inappstory.sdk.stories.ui.views;

import android.view.View;

import com.inappstory.sdk.stories.ui.list.FavoriteImage;

import java.util.List;

/**
 * Stand-in for the InAppStory SDK: the app builds and fills the "favourites" cell of a
 * StoriesList from the images of up to four favourite stories and the number of favourites.
 */
public interface IGetFavoriteListItem {
    View getFavoriteItem(List<FavoriteImage> images, int count);

    void bindFavoriteItem(View view, List<FavoriteImage> images, int count);
}
