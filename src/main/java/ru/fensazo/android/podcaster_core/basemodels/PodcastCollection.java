/*
 * Holds a collection as read-only data: the fields have no setters, so the getters return whatever
 * filled them, nulls included.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import java.util.List;

import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

/**
 * Editorial collection of episodes. episodes is filled only when requested with expand=episodes.
 */
public class PodcastCollection {
    long id;
    String title;
    String subtitle;
    /**
     * Sizes of the cover; Image.getProperImage copes with a null or empty list here.
     */
    List<Image> image;
    /**
     * Left unfilled without expand=episodes, so check before iterating.
     */
    List<PodcastEpisode> episodes;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<Image> getImage() {
        return image;
    }

    public List<PodcastEpisode> getEpisodes() {
        return episodes;
    }
}
