package ru.fensazo.android.podcaster_core.events;

import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;

/**
 * Carries a follow flag together with either a podcast owner or a video trailer. Each constructor
 * sets only one of them and leaves the other null. Receivers such as
 * VideoTrailerObject.followEvent null-check both getters to find which kind arrived.
 */
public class PodcastFollowEvent {
    private boolean follow;
    private PodcastOwner owner;
    private VideoTrailerObject videoTrailerObject;

    public PodcastFollowEvent(boolean follow, PodcastOwner owner) {
        this.follow = follow;
        this.owner = owner;
    }

    public PodcastFollowEvent(boolean follow, VideoTrailerObject videoTrailerObject) {
        this.follow = follow;
        this.videoTrailerObject = videoTrailerObject;
    }

    public boolean isFollow() {
        return follow;
    }

    public PodcastOwner getOwner() {
        return owner;
    }

    public VideoTrailerObject getVideoTrailerObject() {
        return videoTrailerObject;
    }
}
