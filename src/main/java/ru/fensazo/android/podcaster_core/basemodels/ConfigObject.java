/*
 * Keeps one cached configuration, read lazily from SharedPreferencesAPI under a fixed key and
 * replaced whenever save is called, and answers category lookups against it. getInstance never
 * returns null: when nothing is stored it builds an empty config with an empty category list.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class ConfigObject {

    List<Category> categories;

    /**
     * Gson names: offer_link fills offer, show_debug_info fills isDebug and store_moderation_mode
     * fills hasPromocode.
     */
    @SerializedName("offer_link")
    String offer;
    @SerializedName("show_debug_info")
    boolean isDebug;

    @SerializedName("store_moderation_mode")
    Integer hasPromocode;

    public void save() {
        INSTANCE = this;
        SharedPreferencesAPI.saveObject("kratko_config", this);
    }

    /**
     * Passing null clears the cache and removes the stored entry, so the next getInstance falls
     * back to an empty config.
     */
    public static void save(ConfigObject c) {
        INSTANCE = c;
        if (c != null) {
            SharedPreferencesAPI.saveObject("kratko_config", c);
        } else {
            SharedPreferencesAPI.remove("kratko_config");
        }
    }

    private static ConfigObject INSTANCE;

    public static ConfigObject getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SharedPreferencesAPI.getObject("kratko_config", ConfigObject.class);
        }
        if (INSTANCE == null) {
            INSTANCE = new ConfigObject();
            INSTANCE.categories = new ArrayList<>();
        }
        return INSTANCE;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getCategoryById(int id) {
        // Falls back to the first category when no id matches. With an empty list, as in the
        // default config, get(0) throws IndexOutOfBoundsException.
        for (Category c : categories) {
            if (c.getId() == id) {
                return c;
            }
        }
        return categories.get(0);
    }

    /**
     * Same fallback as getCategoryById. A category with a null slug throws NullPointerException
     * here.
     */
    public Category getCategoryBySlug(String slug) {
        for (Category c : categories) {
            if (c.getSlug().equals(slug)) {
                return c;
            }
        }
        return categories.get(0);
    }

    public String getOffer() {
        return offer;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
