/*
 * Holds the title, image and background views of one category row and fills them from a Category
 * in bind, keeping the category for the adapter's click handler.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchmain;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class EpisodeCategoryViewHolder extends RecyclerView.ViewHolder {

    Category category;
    final CoreTextView title;
    final CoreImageView image;
    final View background;

    /**
     * Stores the category so a click can report it. A zero resource id clears the image view.
     */
    public void bind(Category category) {
        this.category = category;
        Log.e("categorySlug", category.getSlug());
        // getResource looks up a local drawable id using the item view's context. Because rows are
        // recycled, the image has to be reset when no id is found, or the picture from a previous
        // category would stay visible. The title is set in either case.
        int res = category.getResource(itemView.getContext());
        if(res != 0)
            image.setImageLocal(res, CoreImageView.emptyOptions);
        else
            Glide.with(image).clear(image);
        title.setText(category.getName());
    }

    /**
     * The views are looked up once, in the constructor, so bind does no view lookups.
     */
    public EpisodeCategoryViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        image = itemView.findViewById(R.id.image);
        background = itemView.findViewById(R.id.background);
    }
}
