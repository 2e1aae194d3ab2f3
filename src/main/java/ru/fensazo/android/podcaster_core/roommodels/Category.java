package ru.fensazo.android.podcaster_core.roommodels;

import android.content.Context;

/**
 * Catalog category. Stored in Room as Gson JSON inside an episode row.
 */
public class Category {
    int id;
    String name;
    String slug;

    public Category() {
    }

    public Category(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    /**
     * The icon drawable named "category_" + slug, or 0 when there is none.
     */
    public int getResource(Context context) {
        if (slug == null)
            return 0;
        return context.getResources().getIdentifier("category_" + slug, "drawable", context.getPackageName());
    }
}
