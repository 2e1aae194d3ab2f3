/*
 * Holds a typed, numbered list of podcast episodes. Lookups by index and by episode id return null
 * or -1 instead of throwing when nothing matches.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

public class AudioPlaylist {
    public static final int PODCAST_TYPE = 0;
    public static final int LECTURE_TYPE = 1;
    public static final int ARTICLE_TYPE = 2;
    public static final int SINGLE = 3;
    public static final int COLLECTION_TYPE = 4;

    public int type;
    public int id;
    public List<PodcastEpisode> podcasts;


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AudioPlaylist)) {
            return false;
        }

        AudioPlaylist playlist =  (AudioPlaylist) obj;
        // Equality compares only type and id, so two playlists with the same pair are equal
        // whatever episodes they hold.
        return playlist.type == type && playlist.id == id;
    }

    public void clear() {
        if (podcasts != null) {
            podcasts.clear();
        }
    }

    public PodcastEpisode getPodcast(int i) {
        // Only the upper bound is checked: i equal to the size returns null, but a negative i
        // reaches get and throws IndexOutOfBoundsException.
        if (podcasts != null && podcasts.size() > i) {
            return podcasts.get(i);
        } else {
            return null;
        }
    }

    public int getPositionById(int id) {
        if (podcasts != null) {
            for (int i = 0; i < podcasts.size(); i++) {
                // Returns the first matching position; every element must be non-null, or getId
                // throws NullPointerException.
                if (id == podcasts.get(i).getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public AudioPlaylist(int type, int id, List<PodcastEpisode> list) {
        this.type = type;
        this.id = id;
        // The episodes go into a new ArrayList, so later adds or removes on list do not change
        // this playlist; a null list throws NullPointerException in addAll.
        podcasts = new ArrayList<>();
        podcasts.addAll(list);
    }
}
