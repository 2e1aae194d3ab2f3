/*
 * Holds a banner's title, subtitle, link, images, categories and numeric type, and turns the type
 * into a localized section name.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import android.content.Context;

import java.util.List;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.roommodels.Image;

public class BannerObject {
    String title;
    String subtitle;
    String link;
    List<Image> banner;
    int type;
    List<Category> categories;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public List<Image> getBanners() {
        return banner;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Maps type to a string resource: 1 gives podcasts, 2 lectures, 3 articles and 4 summaries.
     * Zero, negative values and anything above 4 return null.
     */
    public String getType(Context context) {
        if (type > 0) {
            if (type == 1) {
                return context.getResources().getString(R.string.podcasts);
            } else if (type == 2) {
                return context.getResources().getString(R.string.lectures);
            } else if (type == 3) {
                return context.getResources().getString(R.string.articles);
            } else if (type == 4) {
                return context.getResources().getString(R.string.summaries);
            }
        }
        return null;
    }
}
