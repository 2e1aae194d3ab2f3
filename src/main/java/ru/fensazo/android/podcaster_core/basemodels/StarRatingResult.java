/*
 * Holds rating figures mapped from JSON: the average as a float, the count of ratings and the
 * user's own rating. Each is exposed only through a getter, with no setters, so values come from
 * parsing.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

public class StarRatingResult {
    @SerializedName("star_rating_average")
    float starRatingAverage;
    @SerializedName("star_rating_count")
    int starRatingCount;
    @SerializedName("star_rating_user")
    int starRatingUser;

    public float getStarRatingAverage() {
        return starRatingAverage;
    }

    public int getStarRatingCount() {
        return starRatingCount;
    }

    public int getStarRatingUser() {
        return starRatingUser;
    }

}
