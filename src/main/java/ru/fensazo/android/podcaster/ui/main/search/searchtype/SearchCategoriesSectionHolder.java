/*
 * Shows a titled horizontal row of PodcastCollection cards. The first bind copies the collections,
 * sets a horizontal LinearLayoutManager, adds edge spacing and attaches an
 * EpisodeCollectionAdapter. Tapping a card serializes that collection to JSON under the
 * "collection" argument of a new CollectionPageFragment and adds it over MainActivity's current
 * fragment through FragmentWorker. The adapter field only marks that this setup ran, so later
 * binds change just the title and leave the list as first loaded.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.showpage.CollectionPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.basemodels.PodcastCollection;
import ru.fensazo.android.podcaster_core.events.FirstClickEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.ClickableRecyclerAdapter;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchCategoriesSectionHolder extends SearchSectionHolder{
    RecyclerView list;
    /**
     * Never attached to the list; its being non-null is what makes later binds skip setup. The
     * type is the nested CategoryAdapter below, which inside this class shadows the package-level
     * class of the same name.
     */
    CategoryAdapter adapter;
    List<PodcastCollection> categories;
    CoreTextView title;
    int curItem = 0;

    public SearchCategoriesSectionHolder(@NonNull View itemView) {
        super(itemView);
        list = itemView.findViewById(R.id.categories);
        title = itemView.findViewById(R.id.title);
    }

    public void bind(String titleText, List<PodcastCollection> categoriesList){
        if (categories == null){
            categories = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new CategoryAdapter();
            categories.clear();
            categories.addAll(categoriesList);
            list.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    RecyclerView.HORIZONTAL,
                    false));

            // The decoration keeps the item count from setup time to know which item is last.
            list.addItemDecoration(new SpaceItemDecoration(categories.size()));
            // Receives the categories list itself, not a copy, so the cards show that list.
            EpisodeCollectionAdapter typeAdapter = new EpisodeCollectionAdapter(categories,
                    collection -> {

                        Bundle args = new Bundle();
                        CollectionPageFragment fragment = new CollectionPageFragment();
                        args.putString("collection", new Gson().toJson(collection));
                        fragment.setArguments(args);

                        // The cast requires the holder's context to be a MainActivity.
                        FragmentWorker.addFragmentDubAllowed(((MainActivity)itemView.getContext()).getCurrentFragment(), fragment);
            });
            list.setAdapter(typeAdapter);
        }

        title.setText(titleText);
    }



    public class EpisodeCollectionViewHolder extends RecyclerView.ViewHolder {

        final CoreTextView title;
        final CoreImageView image;
        final View background;
        PodcastCollection category;

        /**
         * Uses the first image's URL, so each collection needs at least one image; category is
         * kept for the adapter's click handler.
         */
        public void bind(PodcastCollection value) {
            category = value;
            image.setImageUri(value.getImage().get(0).getUrl(), CoreImageView.emptyOptions);
            title.setText(value.getTitle());
        }

        public EpisodeCollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            background = itemView.findViewById(R.id.background);
        }


    }

    /**
     * Gives each card 8 dp on both sides, widening the outer edges to 10 dp: with 5 items, item 0
     * gets 10/8, item 4 gets 8/10 and the rest 8/8. With a single item only the left edge widens,
     * because the last-item check sits in an else branch.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int count = 0;
        SpaceItemDecoration(int countEpisodes){
            count = countEpisodes;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View v,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(v);
            outRect.left = Sizes.dpToPxExt(8);
            outRect.right = Sizes.dpToPxExt(8);

            if (pos == 0) {
                outRect.left = Sizes.dpToPxExt(10);
            } else if (pos == count - 1){
                outRect.right = Sizes.dpToPxExt(10);
            }
        }
    }

    /**
     * Routes clicks to typeClickListener with the collection the tapped holder was last bound to.
     */
    public class EpisodeCollectionAdapter extends ClickableRecyclerAdapter<EpisodeCollectionViewHolder> {
        List<PodcastCollection> categoryList = new ArrayList<>();
        public OnItemClickListener<PodcastCollection> typeClickListener;

        public EpisodeCollectionAdapter(List<PodcastCollection> categoryList, OnItemClickListener<PodcastCollection> typeClickListener){
            this.categoryList = categoryList;
            this.typeClickListener = typeClickListener;
        }

        @Override
        public void onItemClick(EpisodeCollectionViewHolder holder) {
            if (typeClickListener != null) typeClickListener.onItemClick(holder.category);
        }

        @Override
        public boolean onLongItemClick(EpisodeCollectionViewHolder holder) {
            return false;
        }

        public void setTypeClickListener(OnItemClickListener<PodcastCollection> typeClickListener) {
            this.typeClickListener = typeClickListener;
        }

        @NonNull
        @Override
        public EpisodeCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_type_item_layout, parent, false);

            return new EpisodeCollectionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull EpisodeCollectionViewHolder holder, int position) {
            holder.bind(categoryList.get(position));
            // Set on every bind so the handler refers to the current holder; it posts
            // FirstClickEvent before forwarding the click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new FirstClickEvent("Collection", null));
                    onItemClick(holder);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
    }

    /**
     * Behaves the same as the package-level CategoryAdapter; inside this class the name refers to
     * this one.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {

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
            holder.setOnClickListener(onClickListener);
            holder.bind(categoryList.get(position));
        }

        public void addCategories(List<PodcastCollection> categories) {
            categoryList.clear();
            categoryList.addAll(categories);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
    }



}
