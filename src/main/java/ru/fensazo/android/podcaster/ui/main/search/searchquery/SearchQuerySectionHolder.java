/*
 * Holds one result-section row: a title text view and a FrameLayout that carries a single content
 * view, which is swapped on each bind. The second constructor skips the child lookups, leaving
 * both fields null.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchquery;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SearchQuerySectionHolder extends RecyclerView.ViewHolder {

    public CoreTextView title;
    public FrameLayout content;

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public SearchQuerySectionHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.content);
        title = itemView.findViewById(R.id.title);
    }

    // Wraps the view without looking up the title and content children
    public SearchQuerySectionHolder(View itemView, boolean bare) {
        super(itemView);
    }

    public void addContentView(View view) {
        // The content fills the frame's width and wraps its own height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        // A recycled holder still has the previous bind's list, so it is removed before the new
        // one is added.
        content.removeAllViews();
        content.addView(view);
    }

}
