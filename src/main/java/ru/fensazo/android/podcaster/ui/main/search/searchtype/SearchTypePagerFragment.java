/*
 * Shows one content type as a header, a tab strip and a pager: page zero lists sections from a
 * single request, and every later page lists the items of one category. onCreateView reads the
 * "type" argument and maps it to a type string. onViewCreated sets the header and starts the
 * section request. On success the callback stores the response as JSON in this fragment's
 * arguments, rebuilds categories and titles, pads fragments with null slots and only then attaches
 * the adapter. The adapter fills those slots lazily, and the all-page reads the stored JSON back,
 * so the response must arrive before page zero is built.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersAdapter;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.requests.owner.BaseOwnerListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.DataPageObject;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.DoubleTabLayout;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.InfiniteRecyclerView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchTypePagerFragment extends BaseFragment {
    /**
     * Carries a category id from the all-page's "more" action up to the pager, which turns it into
     * a tab position.
     */
    public interface SearchTypeAllMoreClickListener {
        void onClick(int category);
    }

    @BindView(R.id.contentPager)
    ViewPager contentPager;
    @BindView(R.id.doubleTabs)
    DoubleTabLayout doubleTabs;
    @BindView(R.id.pagerTitle)
    CoreTextView headerTitle;
    @BindView(R.id.pagerBackground)
    CoreImageView pagerBackground;

    /**
     * Parallel lists: titles has a leading entry for the all-page, so title i belongs to pager
     * position i while category i belongs to position i + 1; fragments gets one null slot per
     * title in the callback.
     */
    List<Category> categories;
    List<Fragment> fragments;
    List<String> titles;

    /**
     * Assigned at the end of onViewCreated and attached by the request callback, which relies on
     * that callback running after the assignment.
     */
    ContentPagerAdapter contentPagerAdapter;

    /**
     * Index into BaseEpisodeListRequest.EPISODE_TYPES; the resulting typeString picks the header,
     * the request endpoint and the fragment tag.
     */
    int type;
    String typeString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_searchtypepager, container, false);
        // Bundle.getInt returns 0 when "type" is absent, so a missing argument silently maps to
        // the first entry of EPISODE_TYPES.
        type = getArguments().getInt("type");
        typeString = BaseEpisodeListRequest.EPISODE_TYPES.get(type);
        return v;
    }

    @NonNull
    @Override
    public String getFragmentTag() {
        // Appending typeString gives pagers for different content types distinct tags.
        return "SearchTypeFragment" + typeString;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a starting value: the callback replaces it with categories built from the response
        // sections, so tab positions follow the server's section order.
        categories = ConfigObject.getInstance().getCategories();
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // Title of page zero, added before the section titles so the indexes line up with pager
        // positions.
        titles.add("Все");

        // A type string matching none of the cases leaves the header text and background as they
        // are in the layout.
        switch (typeString) {
            case "summary":
                headerTitle.setText(R.string.summaries);
                pagerBackground.setImageLocal(R.drawable.summary, CoreImageView.emptyOptions);
                break;
            case "podcast":
                headerTitle.setText(R.string.podcasts);
                pagerBackground.setImageLocal(R.drawable.podcasts, CoreImageView.emptyOptions);
                break;
            case "article":
                headerTitle.setText(R.string.articles);
                pagerBackground.setImageLocal(R.drawable.articles, CoreImageView.emptyOptions);
                break;
            case "lecture":
                headerTitle.setText(R.string.lectures);
                pagerBackground.setImageLocal(R.drawable.lecture, CoreImageView.emptyOptions);
                break;
        }

        ResponseCallback<DataPageObject> cb = new ResponseCallback<DataPageObject>() {
            @Override
            public void onSuccess(DataPageObject data) {
                // Each section adds one category and one title in the same order, e.g. three
                // sections give four titles (with the leading all entry), four pages and category
                // i at position i + 1.
                List<SectionObject> sections = data.getSections();
                // keep the response for the "all" tab
                getArguments().putString("jsonResponse", new Gson().toJson(data));
                categories = new ArrayList<>();

                for (SectionObject s : sections) {
                    categories.add(new Category(s.categoryId, s.title));
                    titles.add(s.title);
                }

                doubleTabs.setViewPager(contentPager);
                doubleTabs.setItems(titles);

                // Empty slots, filled lazily by the adapter
                if (fragments == null || fragments.isEmpty())
                    for (String title : titles) fragments.add(null);

                // Attaching the adapter last makes sure the categories, titles and null fragment
                // slots that getItem and getCount read are already in place.
                contentPager.setAdapter(contentPagerAdapter);
            }
        };

        // Summaries use their own endpoint; every other type passes its type string to the owner
        // endpoint, both with a null second argument.
        if (typeString.equals("summary"))
            ApiClient.getApi().summaryByCategory(null).enqueue(cb);
        else
            ApiClient.getApi().ownerByCategory(typeString, null).enqueue(cb);

        contentPagerAdapter = new ContentPagerAdapter(getChildFragmentManager());
    }

    /**
     * Builds pages on demand and caches them in the outer fragments list, so a page returned once
     * is reused while its slot is filled.
     */
    public class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ContentPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        /**
         * Inflates a standalone tab view with no parent, so layout params from the tab's root are
         * not applied, and sets its text from titles.
         */
        public View getTabView(int position) {
            @SuppressLint("InflateParams") View entity = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            ((CoreTextView) entity.findViewById(R.id.title)).setText(titles.get(position));
            return entity;
        }

        @Override
        public Fragment getItem(int position) {

            // Page zero is built once and cached in slot 0; the listener scans categories for the
            // clicked id and moves to index + 1, e.g. a match at categories[2] selects page 3,
            // while no match leaves the pager where it is.
            if (position == 0) {
                if (fragments == null || fragments.isEmpty() || fragments.get(0) == null) {
                    SearchTypeAllFragment frag = new SearchTypeAllFragment();
                    frag.setListener(category -> {
                        for (int i = 0; i < categories.size(); i++) {
                            Category c = categories.get(i);
                            if (c.getId() == category)
                                contentPager.setCurrentItem(i + 1); // + 1 for all tab
                        }
                    });
                    frag.setArguments(new Bundle());
                    frag.getArguments().putInt("type", type);
                    // Hands over the response JSON stored by the request callback, so the all-page
                    // shows the same data without a second request.
                    frag.getArguments().putString("jsonResponse", getArguments().getString("jsonResponse"));
                    fragments.set(0, frag);
                }
            } else {
                // A cached fragment is returned as is; otherwise a new one is built and stored.
                if (fragments.size() > position && fragments.get(position) != null)
                    return fragments.get(position);

                Fragment frag = new SearchTypeCategoryFragment();
                frag.setArguments(new Bundle());
                // Position minus one skips the all-page: position 1 shows categories[0].
                frag.getArguments().putInt("category_id", categories.get(position - 1).getId());
                frag.getArguments().putInt("type", type);
                // fragments.set needs an existing slot at this position, which the callback's null
                // padding provides.
                fragments.set(position, frag);
            }

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // One page per category plus the all-page at position zero.
            return categories.size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Lists one category of one content type as an endless list: summaries as episodes, every
     * other type as owners.
     */
    public static class SearchTypeCategoryFragment extends Fragment {
        InfiniteRecyclerView list;

        int type;
        int categoryId;
        String typeString = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            type = getArguments().getInt("type");
            categoryId = getArguments().getInt("category_id");
            typeString = BaseEpisodeListRequest.EPISODE_TYPES.get(type);
            // The layout decides the concrete class behind the ownersList id, which onViewCreated
            // casts to EpisodesList for summaries and to OwnersList otherwise, so each layout must
            // match its branch.
            View v = inflater.inflate(typeString.equals("summary") ? R.layout.fragment_searchtypepager_more_summary : R.layout.fragment_searchtypepager_more,
                    container, false);
            list = v.findViewById(R.id.ownersList);
            return v;
        }

        public String getFragmentTag() {
            return "SearchTypeMoreFragment" + typeString;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            if (typeString.equals("summary")) {
                BaseEpisodeListRequest request = new BaseEpisodeListRequest(new BaseEpisodeListRequest.Builder()
                        .categoryId(categoryId)
                        .episodeType(typeString));

                // The summary layout is expected to hold an EpisodesList under this id.
                EpisodesList episodesList = (EpisodesList) list;

                episodesList.adapter.setItemViewId(R.layout.subscription_page_episode_item);

                episodesList.setRequest(request);
                // Clearing before load makes the list start empty every time the view is
                // recreated, before the first page is appended.
                episodesList.adapter.clear();
                episodesList.adapter.hasBottomSpace = true;

                // Opens episode details on top of the main activity's current fragment, passing
                // the episode as JSON; the host activity must be MainActivity.
                episodesList.adapter.setOnItemDetailsClickListener((episode, pos) -> {
                    PodcastInfoFragment podcastInfoFragment = new PodcastInfoFragment();
                    Bundle b = new Bundle();
                    b.putString("episode", new Gson().toJson(episode));
                    podcastInfoFragment.setArguments(b);
                    FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), podcastInfoFragment);
                });
                // A row tap starts playback of that episode rather than opening its details.
                episodesList.adapter.setOnItemClickListener(new OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode>() {
                    @Override
                    public void onItemClick(PodcastEpisode item, String id) {
                        PodcastsManager.getInstance().loadPodcast(item, null);
                    }
                });
                // Each loaded page is appended to the adapter, so later pages add to the earlier
                // ones.
                episodesList.setRequestCallback(new ResponseCallback<List<PodcastEpisode>>() {
                    @Override
                    public void onSuccess(List<PodcastEpisode> data) {
                        episodesList.adapter.addEpisodes(data);
                    }
                });

                // Adapter, layout manager and decorations are set before load so the first results
                // land in a configured list.
                episodesList.setAdapter(episodesList.adapter);
                episodesList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                episodesList.removeDecoration();
                episodesList.load();
            } else {
                // Owner branch: the request is filtered by category id and by type string.
                BaseOwnerListRequest request = new BaseOwnerListRequest(new BaseOwnerListRequest.Builder()
                        .categoryId(categoryId)
                        .episodeType(typeString));

                OwnersList ownersList = (OwnersList) list;
                ownersList.adapter.setItemViewId(R.layout.stripe_owner_search_layout);

                ownersList.setRequest(request);
                ownersList.adapter.hasBottomSpace = true;
                ownersList.adapter.clear();

                // Opens the owner's show page, passing the owner as JSON.
                ownersList.adapter.setOnItemClickListener((owner, pos) -> {
                    ShowPageFragment showPageFragment = new ShowPageFragment();
                    Bundle b = new Bundle();
                    b.putString("owner", new Gson().toJson(owner));
                    showPageFragment.setArguments(b);
                    FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), showPageFragment);
                });

                ownersList.setRequestCallback(new ResponseCallback<List<PodcastOwner>>() {
                    @Override
                    public void onSuccess(List<PodcastOwner> data) {
                        ownersList.adapter.addOwners(data);
                    }
                });

                ownersList.setAdapter(ownersList.adapter);
                ownersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                ownersList.removeDecoration();
                // Only the first item gets a top offset, spacing it from the top edge without
                // adding gaps between later rows.
                ownersList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        if (parent.getChildAdapterPosition(view) == 0) //10 dp here
                            outRect.top = Sizes.dpToPxExt(10);

                    }
                });
                // Starts the first request; the callback above appends its results.
                ownersList.load();
            }
        }
    }

    /**
     * Shows every section of the stored response on one page; its "more" action asks the pager to
     * switch to the matching category tab.
     */
    public static class SearchTypeAllFragment extends Fragment {
        RecyclerView blocks1;

        int type;
        String typeString = "";
        SearchTypeAllMoreClickListener listener;

        public void setListener(SearchTypeAllMoreClickListener listener) {
            this.listener = listener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_searchtype_main, container, false);
            blocks1 = v.findViewById(R.id.blocks1);
            type = getArguments().getInt("type");
            typeString = BaseEpisodeListRequest.EPISODE_TYPES.get(type);
            return v;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The arguments must already hold "jsonResponse", written by the pager's request
            // callback before this page is built.
            String cachedData = getArguments().getString("jsonResponse");
            DataPageObject requestResult = new Gson().fromJson(cachedData, DataPageObject.class);
            List<SectionObject> sections = requestResult.getSections();

            SearchSectionsAdapter adapter = new SearchSectionsAdapter(type);
            adapter.hasMoreClick = true;

            adapter.dynamic = true;

            // Builds a one-episode playlist from the episode's type and owner id and opens the
            // details page with both episode and playlist as JSON, all inside a new thread.
            adapter.setOnSquareEpisodeItemClickListener((item, pos) -> {
                new Thread(() -> {
                    AudioPlaylist playlist = new AudioPlaylist(item.getType(), (int) item.getOwner_id(), new ArrayList<PodcastEpisode>() {{
                        add(item);
                    }});

                    PodcastInfoFragment podcastInfoFragment = new PodcastInfoFragment();
                    Bundle b = new Bundle();
                    b.putString("episode", new Gson().toJson(item));
                    b.putString("playlist", new Gson().toJson(playlist));
                    podcastInfoFragment.setArguments(b);
                    FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), podcastInfoFragment);
                }).start();
            });
            adapter.setOnOwnerItemClickListener((item, pos) -> {
                ShowPageFragment showPageFragment = new ShowPageFragment();
                Bundle b = new Bundle();
                b.putString("owner", new Gson().toJson(item));
                showPageFragment.setArguments(b);
                FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), showPageFragment);
            });
            // new Handler() binds to the looper of the calling thread, so playback starts after
            // the current click handling finishes.
            adapter.setOnEpisodeItemClickListener((item, pos) -> new Handler().post(() -> PodcastsManager.getInstance().loadPodcast(item, null)));

            // The category id arrives as a string and is parsed to int; listener must have been
            // set, as the pager does when it creates this page.
            adapter.setMoreClickListener((sectionKind, itemKind, attachId, categoryId) -> {
                listener.onClick(Integer.parseInt(categoryId));
            });

            blocks1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            blocks1.setAdapter(adapter);
            // Sections are given after the adapter is attached, so the list shows them as soon as
            // they are set.
            adapter.setSections(sections);
        }
    }
}
