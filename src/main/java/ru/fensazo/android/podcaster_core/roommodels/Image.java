package ru.fensazo.android.podcaster_core.roommodels;

import android.content.res.Resources;

import java.util.List;

/**
 * One size of a picture. width and height are in pixels, 0 when the server does not send them.
 */
public class Image {
    public String url;
    int width;
    int height;

    public String getUrl() {
        return url;
    }

    /**
     * The narrowest image at least as wide as the screen, else the widest one. Never null: a null
     * or empty list gives an Image without a URL.
     */
    public static Image getProperImage(List<Image> images) {
        if (images == null || images.isEmpty())
            return new Image();

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        Image best = images.get(0);
        for (Image image : images) {
            boolean fits = image.width >= screenWidth;
            boolean bestFits = best.width >= screenWidth;
            if (fits ? !bestFits || image.width < best.width : !bestFits && image.width > best.width)
                best = image;
        }
        return best;
    }
}
