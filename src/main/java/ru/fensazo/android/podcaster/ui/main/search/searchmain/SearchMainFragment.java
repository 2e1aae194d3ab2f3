/*
 * Builds the main search screen from three lists: a horizontal strip of episode types, a
 * horizontal strip of categories from ConfigObject, and a vertical list of popular sections
 * fetched from the API. Each tap creates a destination fragment, passes its data as Bundle
 * arguments (objects are serialised to JSON with Gson), and pushes it onto the fragment
 * MainActivity reports as current, through FragmentWorker. onViewCreated relies on the @BindView
 * fields already holding their RecyclerViews. The sections list is configured only when the
 * popular search request succeeds.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchmain;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.search.searchquery.SearchQueryFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchCategoryFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchSectionsAdapter;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTypeFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTypePagerFragment;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.DataPageObject;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CustomSnapHelper;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchMainFragment extends BaseFragment {

    @BindView(R.id.blocks)
    RecyclerView blocks;

    @BindView(R.id.episodeCategories)
    RecyclerView episodeCategories;
    private SearchMainViewModel searchTabViewModel;

    @BindView(R.id.episodeTypes)
    RecyclerView episodeTypes;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment by ViewModelProviders.
        searchTabViewModel =
                ViewModelProviders.of(this).get(SearchMainViewModel.class);
        View root = inflater.inflate(R.layout.fragment_search_main, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Horizontal layout, not reversed. The decoration count of 4 matches the fixed item count
        // of EpisodeTypesAdapter, so the last type gets the wider right margin. A CustomSnapHelper
        // is attached after the adapter is set.
        episodeTypes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        episodeTypes.addItemDecoration(new SpaceItemDecoration(4));
        episodeTypes.setAdapter(new EpisodeTypesAdapter());
        new CustomSnapHelper().attachToRecyclerView(episodeTypes);

        episodeCategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The decoration count comes from the same ConfigObject categories list that the adapter
        // receives, so the wider end margin falls on the last category.
        episodeCategories.addItemDecoration(new SpaceItemDecoration(ConfigObject.getInstance().getCategories().size()));
        episodeCategories.setAdapter(new EpisodeCategoriesAdapter(ConfigObject.getInstance().getCategories(), new OnItemClickListener<Category>() {
            @Override
            public void onItemClick(Category item) {
                SearchCategoryFragment searchTypeFragment = new SearchCategoryFragment();
                Bundle bundle = new Bundle();
                // The tapped category travels as JSON under the "category" key. The new fragment
                // is added to the activity's current fragment rather than to this one.
                bundle.putString("category", new Gson().toJson(item));
                searchTypeFragment.setArguments(bundle);
                FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), searchTypeFragment);
            }
        }));
        new CustomSnapHelper().attachToRecyclerView(episodeCategories);


        ((EpisodeTypesAdapter) episodeTypes.getAdapter()).setTypeClickListener(type -> {
            // The type string is converted to its int code through
            // BaseEpisodeListRequest.EPISODE_TYPES_INT and stored under "type" for
            // SearchTypePagerFragment.
            SearchTypePagerFragment searchTypeFragment = new SearchTypePagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", BaseEpisodeListRequest.EPISODE_TYPES_INT.get(type));
            searchTypeFragment.setArguments(bundle);
            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), searchTypeFragment);
        });
        // Requests popular content with a null argument. The blocks list gets its layout manager,
        // decoration and adapter only inside onSuccess.
        ApiClient.getApi().searchPopular(null).enqueue(new ResponseCallback<DataPageObject>() {
            @Override
            public void onSuccess(DataPageObject object) {
                List<SectionObject> sections = object.getSections();
                // The adapter is built with -1, and its dynamic and hasMoreClick flags are set
                // before any sections are given to it.
                SearchSectionsAdapter adapter = new SearchSectionsAdapter(-1);
                adapter.dynamic = true;
                adapter.hasMoreClick = false;

                // Owner taps open a ShowPageFragment with the owner as JSON under "owner". They
                // are pushed through addFragmentDubAllowed, whereas every other destination here
                // uses addFragment.
                adapter.setOnOwnerItemClickListener((own, fragment) -> {
                    ShowPageFragment showPageFragment = new ShowPageFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("owner", new Gson().toJson(own));
                    showPageFragment.setArguments(bundle1);
                    FragmentWorker.addFragmentDubAllowed(((MainActivity) getActivity()).getCurrentFragment(), showPageFragment);
                });
                adapter.setOnEpisodeItemClickListener((ep, fragment) -> {
                    // A new thread is started for each episode tap, and the conversion and
                    // fragment setup run on it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The episode item is turned into a PodcastEpisode by serialising it
                            // to JSON and parsing the result, so Gson matches the two classes by
                            // field name. The episode then becomes the only entry of an
                            // AudioPlaylist built from its type and its owner id, cast to int.
                            PodcastEpisode episode = new Gson().fromJson(new Gson().toJson(ep), PodcastEpisode.class);
                            AudioPlaylist parentPlaylist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>() {
                                {
                                    add(episode);
                                }
                            });
                            PodcastInfoFragment podcastInfoFragment = new PodcastInfoFragment();
                            Bundle bundle = new Bundle();
                            // PodcastInfoFragment receives both the episode and its one-item
                            // playlist as JSON, under "episode" and "playlist".
                            bundle.putString("episode", new Gson().toJson(episode));
                            bundle.putString("playlist", new Gson().toJson(parentPlaylist));
                            podcastInfoFragment.setArguments(bundle);
                            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), podcastInfoFragment);
                        }
                    }).start();

                });
                adapter.setMoreClickListener((baseResponse, baseFragment, type, section) -> {
                    // The more callback opens SearchTypeFragment with the int type it is given,
                    // under the same "type" key used for the pager above.
                    SearchTypeFragment searchTypeFragment = new SearchTypeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    searchTypeFragment.setArguments(bundle);
                    FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), searchTypeFragment);
                });

                blocks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                // The count comes from the same sections list that is passed to the adapter, so
                // only the final section gets the 16dp bottom gap.
                blocks.addItemDecoration(new BottomSpaceItemDecoration(object.getSections().size()));
                // The adapter is attached before setSections fills it.
                blocks.setAdapter(adapter);
                adapter.setSections(sections);
            }
        });
    }

    @OnClick(R.id.openSearchButton)
    public void openSearch() {
        // This is wired to openSearchButton by @OnClick and opens the text search screen on the
        // activity's current fragment.
        SearchQueryFragment fragment = new SearchQueryFragment();
        FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
    }

    @Override
    public String getFragmentTag() {
        return "SearchMainFragment";
    }

    /**
     * Gives every item 8dp on both sides, widened to 10dp on the left of the first item and on the
     * right of the item at position count - 1. With count 4, position 0 gets 10 left and 8 right,
     * and position 3 gets 8 left and 10 right. With count 1, the single item takes the first
     * branch, so its right margin stays 8.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public int count;

        SpaceItemDecoration(int count) {
            this.count = count;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = Sizes.dpToPxExt(8);
            outRect.right = Sizes.dpToPxExt(8);

            if (position == 0) {
                outRect.left = Sizes.dpToPxExt(10);
            } else if (position == count - 1) {
                outRect.right = Sizes.dpToPxExt(10);
            }
        }
    }


    /**
     * Adds a 16dp bottom offset to the item at position count - 1 only; this decoration sets no
     * offset for the other items.
     */
    class BottomSpaceItemDecoration extends RecyclerView.ItemDecoration {

        int count;

        BottomSpaceItemDecoration(int count) {
            this.count = count;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == count - 1)
                outRect.bottom = Sizes.dpToPxExt(16);
        }
    }
}
