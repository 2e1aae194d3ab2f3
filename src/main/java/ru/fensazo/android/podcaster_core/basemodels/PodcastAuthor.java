/*
 * Holds a show's author or host as read-only data: the fields have no setters.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import java.util.List;

import ru.fensazo.android.podcaster_core.roommodels.Image;

/**
 * Author or host listed on a show page.
 */
public class PodcastAuthor {
    String name;
    String subtitle;
    /**
     * Several sizes of one picture; Image.getProperImage picks the one for the screen.
     */
    List<Image> image;

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<Image> getImage() {
        return image;
    }
}
