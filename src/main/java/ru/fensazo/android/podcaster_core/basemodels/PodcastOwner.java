/*
 * Models a content owner parsed from JSON, with the same follow-event wiring as MixObject but no
 * episode exemption, and identity by id alone. The constructor registers on the default EventBus,
 * and followEvent updates follow when an event's owner or trailer matches this id and type.
 * isFollow and isBought also consult the UserProfile singleton, so their results depend on profile
 * state held outside the object.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.roommodels.Image;

public class PodcastOwner {
    long id;
    String title;
    String subtitle;
    int type;
    List<Image> image;
    @SerializedName("rightsholder_id")
    long rightsholderId;
    @SerializedName("rightsholder_name")
    String rightsholderName;
    boolean explicit;
    boolean follow;
    @SerializedName("episode_count")
    long episodeCount;
    @SerializedName("video_trailer")
    List<VideoObject> videoTrailers;
    @SerializedName("video_trailer_image")
    List<Image> videoTrailerImages;
    @SerializedName("has_video_trailer")
    boolean hasTrailer;
    List<PodcastAuthor> authors;
    @SerializedName("premium")
    boolean premium;
    @SerializedName("bought_type")
    int boughtType;
    @SerializedName("banner")
    List<Image> videoBanners;

    List<String> tags;
    String description;
    List<Category> categories;

    /**
     * Registers every instance, parsed ones included, so each receives follow events from then on.
     */
    public PodcastOwner() {
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread; the trailer check runs second and overrides the owner result when
     * both match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(PodcastFollowEvent event) {
        if (event.getOwner() != null && event.getOwner().getId() == getId() && event.getOwner().getType() == getType())
            setFollow(event.getOwner().isFollow());

        if (event.getVideoTrailerObject() != null
                && event.getVideoTrailerObject().getOwnerId() == getId()
                && event.getVideoTrailerObject().getType() == getType())
            setFollow(event.getVideoTrailerObject().isFollow());
    }

    public boolean isPremium() {
        return premium;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }

    public long getRightsholderId() {
        return rightsholderId;
    }

    public String getRightsholderName() {
        return rightsholderName;
    }

    public List<Image> getImage() {
        return image;
    }

    public void setImage(List<Image> image) {
        this.image = image;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isFollow() {
        // Gives false whenever no profile is loaded, even if follow was parsed true; the field
        // itself is left unchanged.
        return follow && UserProfile.getInstance() != null;
    }

    public long getEpisodeCount() {
        return episodeCount;
    }

    public String getDescription() {
        return description;
    }

    public int getBoughtType() {
        return boughtType;
    }

    public boolean isBought() {
        // && binds tighter than ||, so the profile check guards only the subscription clause.
        // Example: boughtType 2 gives true with no profile; boughtType 1 needs a loaded profile
        // holding a catalog subscription.
        return boughtType > 1 || UserProfile.getInstance() != null && UserProfile.getInstance().hasCatalogSubscription();
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public List<PodcastAuthor> getAuthors() {
        return authors;
    }

    /**
     * Compares id only, ignoring type; instanceof also rejects null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PodcastOwner)) return false;

        if (obj == this) return true;

        PodcastOwner rhs = (PodcastOwner) obj;
        return this.id == rhs.id;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of id, so equal ids always give equal hashes, as equals
        // requires.
        return (int) id;
    }

    public List<VideoObject> getVideoTrailers() {
        return videoTrailers;
    }

    public void setVideoTrailers(List<VideoObject> videoTrailers) {
        this.videoTrailers = videoTrailers;
    }

    public List<Image> getVideoTrailerImages() {
        return videoTrailerImages;
    }

    public List<Image> getVideoBanners() {
        return videoBanners;
    }

    /**
     * Overloaded: without an argument it reads the flag, with a boolean it sets it.
     */
    public boolean hasTrailer() {
        return hasTrailer;
    }

    public void hasTrailer(boolean hasTrailer) {
        this.hasTrailer = hasTrailer;
    }

}
