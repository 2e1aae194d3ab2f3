/*
 * Holds one category row: bind stores the PodcastCollection and shows its title, and the click
 * handler registered once in the constructor reads the stored collection and listener at tap time,
 * so a recycled row reports whichever collection it was last bound to.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.basemodels.PodcastCollection;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;

public class CategoryHolder extends RecyclerView.ViewHolder {

    PodcastCollection category;
    private final CoreTextView title;
    OnItemClickListener<PodcastCollection> onClickListener;

    public void bind(PodcastCollection category){
        this.category = category;
        title.setText(category.getTitle());
    }

    public void setOnClickListener(OnItemClickListener<PodcastCollection> onClickListener){
        this.onClickListener = onClickListener;
    }

    public CategoryHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);

        // Reads both fields when clicked rather than capturing them, so later bind and
        // setOnClickListener calls take effect without registering again.
        itemView.setOnClickListener(v -> onClickListener.onItemClick(category));
    }
}
