package com.inappstory.sdk.stories;

import android.graphics.Color;

import java.util.List;

/**
 * Stand-in for the InAppStory SDK: one story as read from stories.json. Colours are "#RRGGBB"
 * strings; opened, favorite and liked change while the app runs and are kept per user.
 */
public class Story {

    public static class Page {
        public String text;
        public Link link;
    }

    /**
     * inApp false: a web link handed to the URL-click callback; inApp true: handed to the
     * app-click callback with its type.
     */
    public static class Link {
        public String type;
        public String url;
        public String title;
        public boolean inApp;
    }

    public String id;
    public String title;
    public String titleColor;
    public String backgroundColor;
    public String image;
    public String source;
    public boolean opened;
    public boolean onboarding;
    public boolean favorite;
    /**
     * A quiz is opened only by its id (an episode's quiz_id), never listed.
     */
    public boolean quiz;
    public boolean liked;
    public List<Page> pages;

    public Integer titleColorValue() {
        return titleColor != null ? Integer.valueOf(Color.parseColor(titleColor)) : null;
    }

    public int backgroundColorValue() {
        return backgroundColor != null ? Color.parseColor(backgroundColor) : Color.DKGRAY;
    }
}
