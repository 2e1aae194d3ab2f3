/*
 * Shows a list of categories in a RecyclerView, one EpisodeCategoryViewHolder per item, and
 * reports the tapped item's Category to a listener. onBindViewHolder binds each category into its
 * holder and wires the row's click to onItemClick, which forwards the category stored in that
 * holder. Long presses are ignored.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchmain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.ClickableRecyclerAdapter;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;

public class EpisodeCategoriesAdapter extends ClickableRecyclerAdapter<EpisodeCategoryViewHolder> {

    /**
     * The constructor replaces this initial list with its argument, so the adapter reads the
     * caller's list object and getItemCount follows that list's size.
     */
    List<Category> categoryList = new ArrayList<>();

    public EpisodeCategoriesAdapter(List<Category> categoryList, OnItemClickListener<Category> typeClickListener) {
        this.categoryList = categoryList;
        this.typeClickListener = typeClickListener;
    }

    @Override
    public EpisodeCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_type_item_layout, parent, false);
        return new EpisodeCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeCategoryViewHolder holder, int position) {
        holder.bind(categoryList.get(position));
        // The click listener is set again on every bind because holders are recycled. It reads
        // holder.category when the click fires, so it reports whatever the holder was last bound
        // to.
        holder.itemView.setOnClickListener(v -> onItemClick(holder));
    }


    @Override
    public int getItemCount() {
        return categoryList.size();
    }


    @Override
    public void onItemClick(EpisodeCategoryViewHolder holder) {
        // With no listener set, taps do nothing.
        if (typeClickListener != null)
            typeClickListener.onItemClick(holder.category);
    }

    @Override
    public boolean onLongItemClick(EpisodeCategoryViewHolder holder) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    public OnItemClickListener<Category> typeClickListener;

    public void setTypeClickListener(OnItemClickListener<Category> typeClickListener) {
        this.typeClickListener = typeClickListener;
    }
}
