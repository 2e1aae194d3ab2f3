/*
 * Shows search results as a vertical list of titled sections followed by one trailing spacer row.
 * For an "owners" or "episodes" section, each bind builds a fresh nested grid list filled with
 * that section's items. The nested list is wired to the click listeners the fragment set before
 * binding. Other content types get only a title. setSections and clear replace the whole list and
 * refresh every row.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchquery;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersAdapter;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchQuerySectionsAdapter extends RecyclerView.Adapter<SearchQuerySectionHolder> {

    /**
     * setSections copies the given elements into this list, so later changes to the caller's list
     * are not shown until the next call.
     */
    List<SectionObject> sectionObjects = new ArrayList<>();

    OwnersAdapter.OnItemTemplateClickListener<PodcastOwner> onOwnerItemClickListener;
    OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onEpisodeItemClickListener;

    public SearchQuerySectionsAdapter() {
        // Item ids are the positions themselves; see getItemId.
        setHasStableIds(true);
    }

    public void clear() {
        sectionObjects.clear();
        notifyDataSetChanged();
    }

    public void setSections(List<SectionObject> sections) {
        this.sectionObjects.clear();
        this.sectionObjects.addAll(sections);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchQuerySectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the trailing spacer gets a distinct layout. Types 1, 2 and 3 all inflate the
        // section layout and differ only in which recycled holders they share.
        if (viewType == -1) {
            return new SearchQuerySectionHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_space, parent, false)
            );
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchquery_section_owners_item, parent, false);
            return new SearchQuerySectionHolder(
                    view
            );
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With two sections, positions 0 and 1 are sections and position 2 is the spacer, type -1.
        if (position >= sectionObjects.size()) {
            return -1;
        } else {
            switch (sectionObjects.get(position).contentType) {
                case "owners": {
                    return 1;
                }
                case "episodes": {
                    return 2;
                }
            }
        }
        // Content types other than "owners" and "episodes" map to type 3.
        return 3;
    }

    public void setOnOwnerItemClickListener(OwnersAdapter.OnItemTemplateClickListener<PodcastOwner> onOwnerItemClickListener) {
        this.onOwnerItemClickListener = onOwnerItemClickListener;
    }

    public void setOnEpisodeItemClickListener(OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onEpisodeItemClickListener) {
        this.onEpisodeItemClickListener = onEpisodeItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchQuerySectionHolder holder, int position) {
        // The spacer row has no data to bind.
        if (position >= sectionObjects.size()) {
            return;
        }
        holder.setTitle(sectionObjects.get(position).title);
        switch (sectionObjects.get(position).contentType) {
            case "owners": {
                // A new nested list is created on every bind and put into the holder's frame in
                // place of the old one.
                OwnersList blocksList = new OwnersList(holder.itemView.getContext());
                holder.addContentView(blocksList);
                blocksList.adapter.setItemViewId(R.layout.stripe_owner_search_layout);
                blocksList.removeDecoration();
                // One column on phones and two on tablets. The decoration and the grid get the
                // same count so the offsets match the columns.
                blocksList.addItemDecoration(new SpaceItemDecoration(Sizes.isTablet() ? 2 : 1));
                blocksList.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), Sizes.isTablet() ? 2 : 1, GridLayoutManager.VERTICAL, false));
                blocksList.adapter.setOnItemClickListener(onOwnerItemClickListener);
                blocksList.setAdapter(blocksList.adapter);
                blocksList.addOwners(sectionObjects.get(position).owners);
                break;
            }
            case "episodes": {
                EpisodesList blocksList = new EpisodesList(holder.itemView.getContext());
                holder.addContentView(blocksList);
                blocksList.adapter.setItemViewId(R.layout.subscription_page_episode_item);
                blocksList.removeDecoration();
                blocksList.addItemDecoration(new SpaceItemDecoration(Sizes.isTablet() ? 2 : 1));
                blocksList.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), Sizes.isTablet() ? 2 : 1, GridLayoutManager.VERTICAL, false));
                blocksList.adapter.setOnItemClickListener(onEpisodeItemClickListener);
                blocksList.adapter.setOnItemDetailsClickListener((podcastEpisode, position1) -> {
                    // The playlist takes the clicked episode's type, its owner id cast to int, and
                    // a copy of every episode currently in this nested list.
                    AudioPlaylist audioPlaylist = new AudioPlaylist(podcastEpisode.getType(), (int) podcastEpisode.getOwner_id(), new ArrayList<PodcastEpisode>() {{
                        addAll(blocksList.adapter.episodes);
                    }});
                    PodcastInfoFragment podcastInfoFragment = new PodcastInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("episode", new Gson().toJson(podcastEpisode));
                    bundle.putString("playlist", new Gson().toJson(audioPlaylist));
                    podcastInfoFragment.setArguments(bundle);
                    // The row's context is cast to MainActivity to push the info page onto its
                    // current fragment.
                    FragmentWorker.addFragment(((MainActivity) holder.itemView.getContext()).getCurrentFragment(), podcastInfoFragment);
                });
                blocksList.setAdapter(blocksList.adapter);
                blocksList.addEpisodes(sectionObjects.get(position).episodes);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the spacer, so an empty result still has a count of 1.
        return sectionObjects.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Spaces the nested grid items: 10 dp horizontally, split across columns, 12 dp above the
     * first row and 20 dp below every item.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int COLUMNS = 1;

        SpaceItemDecoration(int columns) {
            COLUMNS = columns;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The column comes from the adapter position; with two columns, position 5 is in
            // column 1.
            int column = position % COLUMNS;
            int spaceSize = Sizes.dpToPxExt(10);
            // With space s and two columns, column 0 gets left s and right s/2, and column 1 gets
            // left s/2 and right s. With one column, both sides get s.
            outRect.left = spaceSize - (column * spaceSize) / COLUMNS;
            outRect.right = (spaceSize * (column + 1)) / COLUMNS;
            // Only items in the first row, positions below the column count, get the top gap.
            if (position < COLUMNS) {
                outRect.top = Sizes.dpToPxExt(12);
            }
            outRect.bottom = Sizes.dpToPxExt(20);
        }
    }
}
