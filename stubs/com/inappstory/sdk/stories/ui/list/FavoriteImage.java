package com.inappstory.sdk.stories.ui.list;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the InAppStory SDK: the cover of one favourite story, as a list of image sizes
 * (one here).
 */
public class FavoriteImage {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final List<Image> image;

    FavoriteImage(String url) {
        image = Collections.singletonList(new Image(url));
    }

    public List<Image> getImage() {
        return image;
    }
}
