/*
 * Describes one section of a listing as mapped from JSON. It carries a title, subtitle and
 * analytics, several optional content lists (items, categories, collections, owners, episodes,
 * banners, trailers) and layout values such as viewType, template and interval. Only a few members
 * have getters; the rest are public fields read directly.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

public class SectionObject {
    public String title;
    public String subtitle;
    @SerializedName("analytics")
    public AnalyticObject analytics;
    /**
     * Boxed, like viewType, so an absent key stays null rather than 0.
     */
    @SerializedName("category_id")
    public Integer categoryId;
    public List<MixObject> items;
    @SerializedName("item_type")
    public int itemType;
    /**
     * Read from the JSON key videoTrailers, which differs from the field name.
     */
    @SerializedName("videoTrailers")
    public List<VideoTrailerObject> ownerTrailers;

    public List<Category> categories;
    public List<PodcastCollection> collections;
    public List<PodcastOwner> owners;
    public List<PodcastEpisode> episodes;
    public List<BannerObject> banners;
    @SerializedName("view_type")
    public Integer viewType;

    @SerializedName("content_type")
    public String contentType;
    public boolean premium;
    public String template;
    public int interval;

    public String info;


    public String getTitle() {
        return title;
    }

    /**
     * Unboxes categoryId to int, so callers must only use it when that field is non-null.
     */
    public int getCategoryId() {
        return categoryId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getItemType() {
        return itemType;
    }

    public List<PodcastOwner> getOwners() {
        return owners;
    }

    public List<MixObject> getItems() {
        return items;
    }

    public List<PodcastEpisode> getEpisodes() {
        return episodes;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }


}
