/*
 * Holds one episode's catalog data, which Gson fills from JSON by the @SerializedName keys,
 * together with playback progress kept on the device. Each instance registers itself on the
 * default EventBus when it is built. After that, a matching AddReviewEvent updates its review
 * fields, and a matching PodcastPlayerProgressEvent moves its current and furthest positions, in
 * seconds. Those positions load lazily from PodcastsManager's episodeRepository under
 * getLocalId(), and setMaxTime writes them back. Playback gets the full file only when the episode
 * is bought or the user has a catalog subscription, and the trailer otherwise.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import android.media.MediaMetadataRetriever;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerProgressEvent;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.VideoObject;
import ru.fensazo.android.podcaster_core.events.AddReviewEvent;

public class PodcastEpisode {
  @SerializedName("has_video_trailer")
  boolean hasVideoTrailer;
  @SerializedName(value = "video_trailer_image")
  List<Image> videoTrailerImages;
  @SerializedName(value = "video_trailer")
  List<VideoObject> videoTrailers;
  @SerializedName(value = "star_rating_average")
  float starRatingAverage;
  @SerializedName(value = "star_rating_count")
  int starRatingCount;
  @SerializedName(value = "has_user_review")
  boolean hasUserReview;
  @SerializedName(value = "star_rating_user")
  int starRatingUser;
  @SerializedName(value = "quiz_id")
  int quizId;
  @SerializedName(value = "first_rus")
  boolean firstRus;
  @SerializedName(value = "last_opened_at")
  long lastOpenedAt;
  /**
   * Server value read only by its getter here; the local progress logic uses currentTime and
   * maxTime instead.
   */
  @SerializedName(value = "saved_duration")
  int savedDuration;
  @SerializedName(value = "max_listen_duration")
  int maxListenDuration;
  @SerializedName(value = "premium")
  boolean premium;

  @SerializedName(value = "source")
  String source;

  /**
   * Gson uses this no-argument constructor when it builds an instance from JSON, so deserialized
   * episodes register on the bus as well.
   */
  public PodcastEpisode() {
    EventBus.getDefault().register(this);
  }

  /**
   * Uses getMaxTime, so a furthest position saved in an earlier session counts too. An episode
   * counts as listened once the furthest position is within 5 seconds of the end. With duration
   * 600, maxTime 595 is listened and 594 is not. Episodes shorter than 5 seconds never count.
   */
  public boolean isListened() {
    if (duration < 5)
      return false;
    // Reads the raw duration field, not getDuration(), so a zero duration fails the earlier check
    // instead of becoming 1.
    if (getMaxTime() != null && maxTime >= duration - 5)
      return true;
    return false;
  }

  @SerializedName(value = "author")
  String author;
  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public boolean isPremium() {
    return premium;
  }

  public long getRemoteDuration() {
    return remoteDuration;
  }

  public void setRemoteDuration(long remoteDuration) {
    this.remoteDuration = remoteDuration;
  }

  public int getMaxListenDuration() {
    return maxListenDuration;
  }

  public long getLastOpenedAt() {
    return lastOpenedAt;
  }

  public int getSavedDuration() {
    return savedDuration;
  }

  @SerializedName(value = "tags")
  List<String> remoteTags;

  /**
   * -1 means not yet known; getRemoteFileTime and getRemoteTrailerTime fill these lazily, in
   * milliseconds.
   */
  long remoteDuration = -1;
  long remoteTrailerDuration = -1;

  /**
   * Stays -1 unless set through the full constructor or setUserId.
   */
  long userId = -1;

  /**
   * Built by getLocalId as type + "_" + id when null or empty, e.g. type 1 and id 42 give "1_42";
   * it keys the repository and matches progress events.
   */
  String localId;

  /**
   * Полное наименование подкаста
   */
  String title;

  /**
   * Полное описание подкаста
   */
  String description;

  /**
   * Время от начала проигрывания
   */
  public Long currentTime;

  /**
   * Файл с подкастом
   */
  File file;

  /**
   * Пробный файл с подкастом
   */
  File trailer;


  /**
   * Copies every argument into its field; premium, firstRus, the video trailer fields and maxTime
   * keep their defaults, so maxTime still loads lazily.
   */
  public PodcastEpisode(Long currentTime, String localId, long id, String title, String subtitle, int type, long timestamp, List<Image> remoteImages,
                        List<Category> remoteCategories, String author, List<String> remoteTags, long remoteDuration, long remoteTrailerDuration,
                        long ownerId, String ownerName, int rightsholderId, String rightsholderName, long duration, boolean explicit, int episode,
                        int season, int boughtType, long boughtTo, int quizId, int starRatingUser, int starRatingCount, boolean hasUserReview, float starRatingAverage,
                        String description, long userId, File file, File trailer, String source) {
    this.source = source;
    this.currentTime = currentTime;
    this.localId = localId;
    this.id = id;
    this.title = title;
    this.subtitle = subtitle;
    this.type = type;
    this.timestamp = timestamp;
    this.remoteImages = remoteImages;
    this.remoteCategories = remoteCategories;
    this.author = author;
    this.remoteTags = remoteTags;
    this.remoteDuration = remoteDuration;
    this.remoteTrailerDuration = remoteTrailerDuration;
    this.owner_id = ownerId;
    this.ownerName = ownerName;
    this.rightsholderId = rightsholderId;
    this.rightsholderName = rightsholderName;
    this.duration = duration;
    this.explicit = explicit;
    this.episode = episode;
    this.season = season;
    this.boughtType = boughtType;
    this.boughtTo = boughtTo;
    this.quizId = quizId;
    this.starRatingAverage = starRatingAverage;
    this.starRatingCount = starRatingCount;
    this.hasUserReview = hasUserReview;
    this.starRatingUser = starRatingUser;
    this.description = description;
    this.userId = userId;
    this.file = file;
    this.trailer = trailer;
    // From here on, posted review and progress events reach this instance's @Subscribe handlers.
    EventBus.getDefault().register(this);
  }

  public String getLocalId() {
    if (localId == null || localId.isEmpty())
      localId = type + "_" + id;
    return localId;
  }

  public void setLocalId(String localId) {
    this.localId = localId;
  }

  public Long getCurrentTime() {
    if (currentTime == null) {
      // The repository result is cached in the field; if it returns null, the field stays null and
      // the next call queries again.
      currentTime = PodcastsManager.getInstance().episodeRepository.getEpisodeTime(getLocalId());
    }
    return currentTime;
  }

  public Long getMaxTime() {
    if (maxTime == null)
      maxTime = PodcastsManager.getInstance().episodeRepository.getEpisodeMaxTime(getLocalId());
    return maxTime;
  }

  @Subscribe
  public void updateReviewStatus(AddReviewEvent event) {
    // Matches on the remote id, not the local id, so every registered instance with this id takes
    // the new rating.
    if (event.id == getId()) {
      hasUserReview = true;
      starRatingUser = event.rating;
      starRatingAverage = event.totalRating;
    }
  }

  /**
   * Changes only memory; setMaxTime is the path that writes positions to the repository.
   */
  @Subscribe
  public void updateTime(PodcastPlayerProgressEvent event) {
    if (getLocalId().equals(event.getPodcastId())) {
      // The event reports milliseconds, and multiplying by 1L forces long arithmetic before
      // integer division to seconds, e.g. 125900 becomes 125.
      currentTime = event.getCurrentTime() * 1l / 1000l;
      // maxTime only grows: with 300 stored and a new position of 120 it stays 300; if it was
      // never loaded, the current position becomes the maximum.
      if (maxTime != null)
        maxTime = Math.max(maxTime, currentTime);
      else
        maxTime = currentTime;
    }
  }

  /**
   * Sets the current position to time, raises maxTime if needed and persists both. E.g. maxTime
   * 300 and time 120 give currentTime 120, maxTime 300, saved as (300, 120).
   */
  public void setMaxTime(long time) {
    currentTime = time;
    if (maxTime != null)
      maxTime = Math.max(time, maxTime);
    else
      maxTime = time;
    PodcastsManager.getInstance().episodeRepository.saveEpisodeTimes(getLocalId(), maxTime, time);
  }

  /**
   * An episode's own purchase wins; otherwise a catalog subscription grants access, and with no
   * UserProfile instance the result is false.
   */
  public boolean checkIsBought() {
    if (isBought())
      return true;
    else if (UserProfile.getInstance() != null)
      return UserProfile.getInstance().hasCatalogSubscription();
    else return false;
  }

  /**
   * Falls back to the trailer when the full file is absent or not paid for; the result is null if
   * neither exists.
   */
  public File getAudioFile() {
    if (file != null && checkIsBought())
      return file;
    return trailer;
  }

  public boolean isContentShortened() {
    return file == null && trailer != null;
  }

  /**
   * Furthest position reached, in seconds; null until getMaxTime, updateTime or setMaxTime fills
   * it.
   */
  public Long maxTime;

  public void setType(int type) {
    this.type = type;
  }

  public void setImage(List<Image> remoteImages) {
    this.remoteImages = remoteImages;
  }

  public void setOwner_id(long owner_id) {
    this.owner_id = owner_id;
  }

  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }

  public void setCategories(List<Category> remoteCategories) {
    this.remoteCategories = remoteCategories;
  }

  public void setTags(List<String> remoteTags) {
    this.remoteTags = remoteTags;
  }

  /**
   * Вернет "podcast", "lecture", "article", "summary" или пустую строку
   */
  public String getPodcastType() {
    switch (type) {
      case 1:
        return "podcast";
      case 2:
        return "lecture";
      case 3:
        return "article";
      case 4:
        return "summary";
    }
    // Unknown types give an empty string here, while the static getPodcastStringType gives
    // "podcast".
    return "";
  }

  /**
   * Returns the raw source field, which may be null, unlike getSource, which maps null to an empty
   * string.
   */
  public String getSubtitleName() {
    return source;
  }

  public void setRemoteImages(List<Image> remoteImages) {
    this.remoteImages = remoteImages;
  }

  public void setRemoteCategories(List<Category> remoteCategories) {
    this.remoteCategories = remoteCategories;
  }

  public void setRemoteTags(List<String> remoteTags) {
    this.remoteTags = remoteTags;
  }

  public List<Image> getRemoteImages() {
    return remoteImages;
  }

  public List<Category> getRemoteCategories() {
    return remoteCategories;
  }

  public List<String> getRemoteTags() {
    return remoteTags;
  }

  @SerializedName(value = "categories")
  List<Category> remoteCategories;

  long id;
  int type;
  @SerializedName(value = "image")
  List<Image> remoteImages;
  String subtitle;
  long timestamp;

  /**
   * Имя владельца
   */
  @SerializedName(value = "owner_name")
  String ownerName;

  /**
   * ИД владельца
   */
  @SerializedName(value = "owner_id")
  long owner_id;

  /**
   * Правообладатель
   */
  @SerializedName(value = "rightsholder_id")
  int rightsholderId;
  @SerializedName(value = "rightsholder_name")
  String rightsholderName;

  /**
   * duration (секунды) - Длительность подкаста
   */
  long duration;

  /**
   * explicit: boolean - Признак откровенного контента
   */
  boolean explicit;

  /**
   * episode: int - Номер выпуска
   */
  int episode;

  /**
   * season: int - Номер сезона (если есть)
   */
  int season;

  /**
   * boughtType: int - Тип покупки (0 - не куплен)
   */
  @SerializedName(value = "bought_type")
  int boughtType;

  /**
   * boughtTo: long - До какого времени (timestamp) куплен
   */
  @SerializedName(value = "bought_to")
  long boughtTo;

  public int getQuizId() {
    return quizId;
  }

  public int getStarRatingUser() {
    return starRatingUser;
  }

  public float getStarRatingAverage() {
    return starRatingAverage;
  }

  public int getStarRatingCount() {
    return starRatingCount;
  }

  public void setQuizId(int quizId) {
    this.quizId = quizId;
  }

  public void setStarRatingUser(int starRatingUser) {
    this.starRatingUser = starRatingUser;
  }

  public void setStarRatingAverage(float starRatingAverage) {
    this.starRatingAverage = starRatingAverage;
  }

  public void setStarRatingCount(int starRatingCount) {
    this.starRatingCount = starRatingCount;
  }

  public long getRemoteTrailerDuration() {
    return remoteTrailerDuration;
  }

  public void setRemoteTrailerDuration(long remoteTrailerDuration) {
    this.remoteTrailerDuration = remoteTrailerDuration;
  }

  public File getTrailer() {
    return trailer;
  }

  public void setTrailer(File trailer) {
    this.trailer = trailer;
  }

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public int getType() {
    return type;
  }

  public List<Image> getImage() {
    return remoteImages;
  }

  /**
   * Uses the first image only, and returns an empty string when the list is null or empty.
   */
  public String getImageUrl() {
    if (remoteImages != null && !remoteImages.isEmpty())
      return remoteImages.get(0).url;
    return "";
  }

  public long getOwner_id() {
    return owner_id;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public List<Category> getCategories() {
    return remoteCategories;
  }

  public List<String> getTags() {
    return remoteTags;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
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

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public int getRightsholderId() {
    return rightsholderId;
  }

  public void setRightsholderId(int rightsholderId) {
    this.rightsholderId = rightsholderId;
  }

  public String getRightsholderName() {
    return rightsholderName;
  }

  public void setRightsholderName(String rightsholderName) {
    this.rightsholderName = rightsholderName;
  }

  /**
   * Returns milliseconds. With no known remote duration and no full file, it delegates to the
   * trailer time without caching. Otherwise it caches duration * 1000, e.g. 600 seconds gives
   * 600000.
   */
  public long getRemoteFileTime() {
    if (remoteDuration == -1) {
      if (file == null) {
        return getRemoteTrailerTime();
      }
      remoteDuration = getDuration() * 1000;
    }
    return remoteDuration;
  }

  public long getRemoteTrailerTime() {
    try {
      // Probes the trailer only while its duration is unknown, so a successful read happens once
      // per instance.
      if (remoteTrailerDuration == -1 && trailer != null) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
          // Opens the trailer by URL with an empty header map, which may fetch over the network.
          retriever.setDataSource(trailer.getUrl(), new HashMap());

          // METADATA_KEY_DURATION is in milliseconds. A null value makes parseLong throw, and the
          // outer catch then leaves the field at -1, so the next call probes again.
          remoteTrailerDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
          try {
            retriever.release();
          } catch (Exception ignored) {
          }
        }
      }
    } catch (Exception e) {
    }
    // A missing or non-positive trailer length falls back to the episode length, e.g. duration 600
    // gives 600000.
    return remoteTrailerDuration <= 0 ? getDuration() * 1000 : remoteTrailerDuration;
  }

  public long getDuration() {
    // Zero or negative durations report 1, so callers that divide by it or scale it get a positive
    // value.
    return duration > 0 ? duration : 1;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public boolean isExplicit() {
    return explicit;
  }

  public void setExplicit(boolean explicit) {
    this.explicit = explicit;
  }

  public int getEpisode() {
    return episode;
  }

  public void setEpisode(int episode) {
    this.episode = episode;
  }

  public int getSeason() {
    return season;
  }

  public void setSeason(int season) {
    this.season = season;
  }

  public boolean isBought() {
    // Any positive boughtType counts as bought; boughtTo is not consulted here.
    return boughtType > 0;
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

  public String getDescription() {
    // Null becomes an empty string, so callers need no null check.
    return description == null ? "" : description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public boolean isFirstRus() {
    return firstRus;
  }

  public boolean isHasUserReview() {
    return hasUserReview;
  }

  public void setHasUserReview(boolean hasUserReview) {
    this.hasUserReview = hasUserReview;
  }

  public String getSource() {
    // Null and empty both give an empty string.
    return (source != null && !source.isEmpty()) ? source : "";
  }

  public boolean isHasVideoTrailer() {
    return hasVideoTrailer;
  }

  public void setVideoTrailers(List<VideoObject> videoTrailers) {
    this.videoTrailers = videoTrailers;
  }

  public void setVideoTrailerImages(List<Image> videoTrailerImages) {
    this.videoTrailerImages = videoTrailerImages;
  }

  public List<VideoObject> getVideoTrailers() {
    return videoTrailers;
  }

  public List<Image> getVideoTrailerImages() {
    return videoTrailerImages;
  }

  /**
   * Static version of getPodcastType for a raw type code; unknown codes give "podcast" instead of
   * an empty string.
   */
  public static String getPodcastStringType(int type) {
    switch (type) {
      case 1:
        return "podcast";
      case 2:
        return "lecture";
      case 3:
        return "article";
      case 4:
        return "summary";
    }
    return "podcast";
  }
}
