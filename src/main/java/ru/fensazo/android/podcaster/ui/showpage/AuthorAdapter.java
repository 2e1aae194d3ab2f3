/*
 * Feeds a list of podcast authors to a RecyclerView, inflating one author_item row per author and
 * handing each AuthorHolder its author plus whether it is the final row. A null list is turned
 * into an empty one, so the adapter then shows no rows.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.basemodels.PodcastAuthor;

public class AuthorAdapter extends RecyclerView.Adapter<AuthorHolder> {

    List<PodcastAuthor> authors = new ArrayList<>();

    /**
     * The caller's list is kept as given, not copied; changes made to it later show up only after
     * the adapter is notified.
     */
    public AuthorAdapter(List<PodcastAuthor> authors) {
        this.authors = authors;

        if (authors == null) this.authors = new ArrayList<>();
    }

    @NonNull
    @Override
    public AuthorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.author_item, parent, false);

        return new AuthorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorHolder holder, int position) {

        // The flag is true only for the final position; with three authors, position 2 gets true
        // and positions 0 and 1 get false.
        holder.bind(authors.get(position), (position == authors.size()-1));
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }
}
