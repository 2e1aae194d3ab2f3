/*
 * Supplies a fixed strip of four episode types to a RecyclerView. Each string from types is bound
 * into an EpisodeTypeViewHolder, and a tapped row's type string goes to an optional listener.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchmain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.ClickableRecyclerAdapter;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;

public class EpisodeTypesAdapter extends ClickableRecyclerAdapter<EpisodeTypeViewHolder> {

    /**
     * The array order sets the display order. Each value must be one that
     * EpisodeTypeViewHolder.bind recognises, or the row gets no title or image.
     */
    String[] types = {"podcast", "lecture", "article", "summary"};

    @Override
    public EpisodeTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_type_item_layout, parent, false);
        return new EpisodeTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeTypeViewHolder holder, int position) {
        holder.bind(types[position]);
        // The listener is set again on each bind because holders are recycled; the click reads
        // holder.type when it fires.
        holder.itemView.setOnClickListener(v -> onItemClick(holder));
    }

    @Override
    public int getItemCount() {
        // This count is fixed to match the four entries of types. Changing the array without
        // changing this number would either hide entries or index past the end of the array.
        return 4;
    }


    @Override
    public void onItemClick(EpisodeTypeViewHolder holder) {
        // With no listener set, taps do nothing.
        if (typeClickListener != null)
            typeClickListener.onItemClick(holder.type);
    }

    @Override
    public boolean onLongItemClick(EpisodeTypeViewHolder holder) {
        return false;
    }

    public OnItemClickListener<String> typeClickListener;

    public void setTypeClickListener(OnItemClickListener<String> typeClickListener) {
        this.typeClickListener = typeClickListener;
    }
}
