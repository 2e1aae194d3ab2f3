package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

/**
 * One listener review of an episode. Rating is 1..5 stars; createdAt is in seconds.
 */
public class EpisodeReview {
    String author;
    String text;
    @SerializedName("star_rating_value")
    int rating;
    @SerializedName("created_at")
    long createdAt;

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public int getRating() {
        return rating;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
