/*
 * Feeds a RecyclerView with PodcastCollection rows, each inflated from stripe_category_layout into
 * a CategoryHolder. addCategories replaces the whole list and calls notifyDataSetChanged, so every
 * visible row rebinds. Each bind hands the holder the current click listener before binding its
 * collection, so a listener set later reaches every row bound after that call.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.basemodels.PodcastCollection;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder>{

    /**
     * Holds references copied in by addCategories, so later changes to the caller's list don't
     * show until the next call.
     */
    List<PodcastCollection> categoryList = new ArrayList<>();
    OnItemClickListener<PodcastCollection> onClickListener;

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stripe_category_layout, parent, false);
        return new CategoryHolder(view);
    }

    public void setOnClickListener(OnItemClickListener<PodcastCollection> onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        // Set on every bind, so a recycled holder picks up the current listener.
        holder.setOnClickListener(onClickListener);
        holder.bind(categoryList.get(position));
    }

    public void addCategories(List<PodcastCollection> categories){
        categoryList.clear();
        categoryList.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
