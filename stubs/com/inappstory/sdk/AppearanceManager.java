package com.inappstory.sdk;

import android.graphics.Typeface;

import com.inappstory.sdk.stories.ui.views.IGetFavoriteListItem;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

/**
 * Stand-in for the InAppStory SDK: how story lists and the reader look. The font is used by
 * the reader's texts, the margin around every list cell, and the two interfaces build the cells.
 */
public class AppearanceManager {

    private Typeface customFont;
    private int listItemMargin;
    private IStoriesListItem listItemInterface;
    private IGetFavoriteListItem favoriteListItemInterface;

    public AppearanceManager csCustomFont(Typeface customFont) {
        this.customFont = customFont;
        return this;
    }

    public AppearanceManager csListItemMargin(int listItemMargin) {
        this.listItemMargin = listItemMargin;
        return this;
    }

    public AppearanceManager csListItemInterface(IStoriesListItem listItemInterface) {
        this.listItemInterface = listItemInterface;
        return this;
    }

    public AppearanceManager csFavoriteListItemInterface(IGetFavoriteListItem favoriteListItemInterface) {
        this.favoriteListItemInterface = favoriteListItemInterface;
        return this;
    }

    public Typeface getCustomFont() {
        return customFont;
    }

    public int getListItemMargin() {
        return listItemMargin;
    }

    public IStoriesListItem getListItemInterface() {
        return listItemInterface;
    }

    public IGetFavoriteListItem getFavoriteListItemInterface() {
        return favoriteListItemInterface;
    }
}
