/*
 * Holds one content item parsed from JSON and keeps its follow flag in step with
 * PodcastFollowEvent posts. The item's kind is given by the contentType string and the numeric
 * type. The constructor registers the instance on the default EventBus. From then on, followEvent
 * runs on the main thread for each such event and copies the follow state when the event's owner
 * or trailer matches this id and type. Apart from that handler, the methods are plain getters and
 * setters over the parsed fields, and several fields are public and can be read or written
 * directly.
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

public class MixObject {
    /**
     * Public, and also read through getId; together with type it identifies the item when follow
     * events are matched.
     */
    public long id;
    public String title;
    public String subtitle;
    /**
     * Fields without SerializedName take their JSON key from the field name under Gson's default
     * naming policy, so renaming one changes which key it reads.
     */
    List<Image> image;
    /**
     * SerializedName binds a field to a snake_case JSON key, so the Java name can change freely
     * while the key string must match the payload.
     */
    @SerializedName("rightsholder_id")
    long rightsholderId;
    @SerializedName("rightsholder_name")
    String rightsholderName;
    String author;
    boolean explicit;
    /**
     * Changed after parsing by followEvent as well as by setFollow; unlike PodcastOwner.isFollow,
     * isFollow here does not check for a loaded profile.
     */
    boolean follow;
    /**
     * Also steers followEvent: the exact value "episode" makes the object ignore follow events,
     * while null or any other value does not.
     */
    @SerializedName("content_type")
    public String contentType;
    @SerializedName("episode_count")
    long episodeCount;
    @SerializedName("video_trailer")
    List<VideoObject> videoTrailers;
    @SerializedName("video_trailer_image")
    List<Image> videoTrailerImages;
    @SerializedName("has_video_trailer")
    boolean hasTrailer;
    List<PodcastAuthor> authors;
    @SerializedName("bought_type")
    int boughtType;
    @SerializedName("bought_to")
    long boughtTo;
    @SerializedName("banner")
    List<Image> videoBanners;
    List<String> tags;
    @SerializedName("quiz_id")
    int quizId;
    /**
     * Public; followEvent acts only when both this and id match the event, so items sharing an id
     * across types stay independent.
     */
    public int type;
    public boolean premium;
    String description;
    int season;

    long duration;
    @SerializedName("last_opened_at")
    long lastOpenedAt;
    @SerializedName("max_listen_duration")
    int maxListenDuration;
    @SerializedName("saved_duration")
    int savedDuration;
    @SerializedName("star_rating_user")
    int starRatingUser;
    @SerializedName("first_rus")
    boolean firstRus;
    @SerializedName("star_rating_average")
    float starRatingAverage;
    @SerializedName("star_rating_count")
    int starRatingCount;
    @SerializedName("has_user_review")
    boolean hasUserReview;
    @SerializedName("saved_duration_updated_at")
    int savedDurationUpdatedAt;
    String source;

    List<Category> categories;


    /**
     * Every construction registers this instance with the default EventBus, including instances
     * Gson builds through this no-argument constructor, so parsed items also receive follow
     * events.
     */
    public MixObject() {
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread whatever thread posted the event. The owner check and the
     * trailer check are independent, and when both match, the trailer's value is applied last and
     * kept. Example: id 42, type 1; an event with owner id 42 type 1 follow true and trailer owner
     * 42 type 1 follow false leaves follow false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(PodcastFollowEvent event) {
        // Episodes keep their follow state; equals is called on the field, so the null test has to
        // come first.
        if (contentType != null && contentType.equals("episode"))
            return;

        // Both id and type must match; a null owner is skipped rather than dereferenced.
        if (event.getOwner() != null && event.getOwner().getId() == getId() && event.getOwner().getType() == getType())
            setFollow(event.getOwner().isFollow());

        // The trailer is matched through its ownerId, not an id of its own, against this object's
        // id and type.
        if (event.getVideoTrailerObject() != null
                && event.getVideoTrailerObject().getOwnerId() == getId()
                && event.getVideoTrailerObject().getType() == getType())
            setFollow(event.getVideoTrailerObject().isFollow());
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * followEvent compares through getId and getType rather than the fields, so overriding these
     * in a subclass changes matching.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<Image> getImage() {
        return image;
    }

    public void setImage(List<Image> image) {
        this.image = image;
    }

    public long getRightsholderId() {
        return rightsholderId;
    }

    public void setRightsholderId(long rightsholderId) {
        this.rightsholderId = rightsholderId;
    }

    public String getRightsholderName() {
        return rightsholderName;
    }

    public void setRightsholderName(String rightsholderName) {
        this.rightsholderName = rightsholderName;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(long episodeCount) {
        this.episodeCount = episodeCount;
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

    public void setVideoTrailerImages(List<Image> videoTrailerImages) {
        this.videoTrailerImages = videoTrailerImages;
    }

    public boolean isHasTrailer() {
        return hasTrailer;
    }

    public void setHasTrailer(boolean hasTrailer) {
        this.hasTrailer = hasTrailer;
    }

    public List<PodcastAuthor> getAuthors() {
        return authors;
    }

    public void setAuthors(List<PodcastAuthor> authors) {
        this.authors = authors;
    }

    public List<Image> getVideoBanners() {
        return videoBanners;
    }

    public void setVideoBanners(List<Image> videoBanners) {
        this.videoBanners = videoBanners;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getBoughtType() {
        return boughtType;
    }

    public void setBoughtType(int boughtType) {
        this.boughtType = boughtType;
    }

    public long getBoughtTo() {
        return boughtTo;
    }

    public void setBoughtTo(long boughtTo) {
        this.boughtTo = boughtTo;
    }

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getMaxListenDuration() {
        return maxListenDuration;
    }

    public void setMaxListenDuration(int maxListenDuration) {
        this.maxListenDuration = maxListenDuration;
    }

    public long getLastOpenedAt() {
        return lastOpenedAt;
    }

    public void setLastOpenedAt(long lastOpenedAt) {
        this.lastOpenedAt = lastOpenedAt;
    }

    public int getSavedDuration() {
        return savedDuration;
    }

    public void setSavedDuration(int savedDuration) {
        this.savedDuration = savedDuration;
    }

    public int getStarRatingUser() {
        return starRatingUser;
    }

    public void setStarRatingUser(int starRatingUser) {
        this.starRatingUser = starRatingUser;
    }

    public boolean isFirstRus() {
        return firstRus;
    }

    public void setFirstRus(boolean firstRus) {
        this.firstRus = firstRus;
    }

    public float getStarRatingAverage() {
        return starRatingAverage;
    }

    public void setStarRatingAverage(float starRatingAverage) {
        this.starRatingAverage = starRatingAverage;
    }

    public int getStarRatingCount() {
        return starRatingCount;
    }

    public void setStarRatingCount(int starRatingCount) {
        this.starRatingCount = starRatingCount;
    }

    public boolean isHasUserReview() {
        return hasUserReview;
    }

    public void setHasUserReview(boolean hasUserReview) {
        this.hasUserReview = hasUserReview;
    }

    public int getSavedDurationUpdatedAt() {
        return savedDurationUpdatedAt;
    }

    public void setSavedDurationUpdatedAt(int savedDurationUpdatedAt) {
        this.savedDurationUpdatedAt = savedDurationUpdatedAt;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
