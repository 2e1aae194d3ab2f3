/*
 * Gson model of a video trailer that keeps its own follow flag in step with the app through the
 * default EventBus. Every instance subscribes to the bus when it is built, whether by the no-arg
 * constructor (which Gson calls when one exists) or by the full constructor. A PodcastFollowEvent
 * is then delivered on the main thread to followEvent. That method matches the event against this
 * trailer's identifiers and copies the follow state across. isFollow combines that flag with
 * whether a user profile exists.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.roommodels.Image;

public class VideoTrailerObject {
    int id;
    @SerializedName("episode_id")
    Integer episodeId;
    @SerializedName("owner_id")
    Integer ownerId;
    Integer type;
    String title;
    String subtitle;
    @SerializedName("video_trailer")
    List<VideoObject> videoTrailers;
    @SerializedName("video_trailer_image")
    List<Image> videoTrailerImages;
    List<Image> banner;
    List<Category> categories;

    /**
     * Not filled by the constructors; it is changed only by setFollow, whether called directly or
     * from followEvent.
     */
    boolean follow;

    public int getId() {
        return id;
    }

    public Integer getEpisodeId() {
        return episodeId;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<VideoObject> getVideoTrailers() {
        return videoTrailers;
    }

    public List<Image> getVideoTrailerImages() {
        return videoTrailerImages;
    }

    public List<Image> getBanners() {
        return banner;
    }

    public List<Category> getCategories(){
        return categories;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Returns false whenever UserProfile.getInstance() returns null, even if the stored flag is
     * true.
     */
    public boolean isFollow() {
        return follow && UserProfile.getInstance() != null;
    }

    /**
     * Runs on the Android main thread, so it may touch UI-bound state. Both checks can match; when
     * they do, the second assignment wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(PodcastFollowEvent podcastFollowEvent) {
        // Matches an owner on this trailer's id (not ownerId) and on type. For example, owner id 5
        // with type 2 updates a trailer with id 5 and type 2. Objects.equals makes two null types
        // count as equal.
        if (podcastFollowEvent.getOwner() != null && podcastFollowEvent.getOwner().getId() == getId() && Objects.equals(podcastFollowEvent.getOwner().getType(), getType()))
            setFollow(podcastFollowEvent.getOwner().isFollow());
        // Matches another trailer on ownerId and type, both compared null-safely. It copies that
        // trailer's isFollow(), which is already false when no profile exists, rather than the
        // event's own flag.
        if (podcastFollowEvent.getVideoTrailerObject() != null && Objects.equals(podcastFollowEvent.getVideoTrailerObject().getOwnerId(), getOwnerId()) && Objects.equals(podcastFollowEvent.getVideoTrailerObject().getType(), getType()))
            setFollow(podcastFollowEvent.getVideoTrailerObject().isFollow());
    }

    /**
     * Registration happens here so that instances built by deserialization also receive follow
     * events.
     */
    public VideoTrailerObject() {
        EventBus.getDefault().register(this);
    }

    /**
     * Registers before the fields are set, so the follow flag starts false until setFollow or a
     * matching event changes it.
     */
    public VideoTrailerObject(int id, Integer episodeId, Integer ownerId, Integer type, String title, String subtitle, List<VideoObject> videoTrailers, List<Image> videoTrailerImages, List<Image> banner, List<Category> categories) {
        EventBus.getDefault().register(this);
        this.id = id;
        this.episodeId = episodeId;
        this.ownerId = ownerId;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.videoTrailers = videoTrailers;
        this.videoTrailerImages = videoTrailerImages;
        this.banner = banner;
        this.categories = categories;
    }
}
