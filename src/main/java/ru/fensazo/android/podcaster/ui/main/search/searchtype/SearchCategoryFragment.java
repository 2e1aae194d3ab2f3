/*
 * Shows one category's search page. onCreateView reads the Category from the "category" JSON
 * argument. onViewCreated fills the header, fades the toolbar in as the app bar collapses, and
 * requests the category page from the API. When the response arrives, its sections go into a
 * SearchSectionsAdapter whose click handlers open a show page, open episode info, start playback,
 * or open a "more" list for the category. The category field is shared by every later step, so
 * onCreateView must have parsed it before the view is set up.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.search.searchtypemore.SearchTypeMoreFragment;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.DataPageObject;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchCategoryFragment extends BaseFragment {
    @BindView(R.id.blocks)
    RecyclerView blocks;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    /**
     * Parsed in onCreateView and read by the header, the tag and the "more" handler; it is null
     * until then.
     */
    Category category;

    boolean opened = false;
    boolean anim = false;

    private SearchTypeViewModel searchTabViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchTabViewModel = ViewModelProviders.of(this).get(SearchTypeViewModel.class);
        View rootView = inflater.inflate(R.layout.fragment_searchcategory, container, false);
        // Requires a non-null arguments Bundle; Gson returns null for a null string, which would
        // leave category null when onViewCreated dereferences it.
        category = new Gson().fromJson(getArguments().getString("category"), Category.class);
        return rootView;
    }

    @Override
    public String getFragmentTag() {
        // Falls back to the bare prefix while category is null, for example before onCreateView
        // has parsed it; otherwise each category gets its own tag.
        return "SearchCategoryFragment" + (category != null ? category.getName() : "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CoreTextView title = view.findViewById(R.id.pagerTitle);
        CoreTextView toolbar_title = view.findViewById(R.id.toolbar_title);
        CoreImageView bg = view.findViewById(R.id.pagerBackground);
        // The same resource id is passed on to the "more" fragment as category_pic, so both
        // screens show the same background.
        bg.setImageLocal(category.getResource(getContext()), CoreImageView.emptyOptions);
        title.setText(category.getName());
        toolbar_title.setText(category.getName());

        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            // Skips the update once the fragment has no context, since the listener stays on the
            // app bar.
            if (getContext() == null)
                return;
            // The offset is 0 when expanded and grows negative as the bar collapses. If
            // dpToPxExt(80) were 160 and dpToPxExt(50) were 100, an offset of -160 gives 0 and
            // -210 gives (-50 * -2) / 100 = 1. The toolbar stays hidden for the first stretch of
            // collapse and then fades in over the next stretch.
            float alpha = ((verticalOffset + Sizes.dpToPxExt(80)) * -2.0f) / Sizes.dpToPxExt(50);
            // Clamps to the range 0..1, because offsets above the threshold give negative values
            // and deeper offsets give values above 1.
            alpha = Math.max(0, alpha);
            alpha = Math.min(1, alpha);
            toolbar.setAlpha(alpha);
        });

        // Only success is handled here, and the list stays empty until the response arrives. The
        // layout manager, adapter and sections are all set inside this callback.
        ApiClient.getApi().searchCategoryPage(category.getId(), null).enqueue(new ResponseCallback<DataPageObject>() {
            @Override
            public void onSuccess(DataPageObject result) {
                List<SectionObject> sectionObjects = result.getSections();
                SearchSectionsAdapter adapter = new SearchSectionsAdapter(-1);
                adapter.hasMoreClick = true;
                // Serialises the tapped owner to JSON under "owner" and pushes a ShowPageFragment
                // on top of the activity's current fragment.
                adapter.setOnOwnerItemClickListener((ownerObject, idx) -> {
                    ShowPageFragment fragment = new ShowPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("owner", new Gson().toJson(ownerObject));
                    fragment.setArguments(bundle);
                    FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                });
                // Runs on a new thread: it wraps only the tapped episode in a one-item playlist,
                // then opens PodcastInfoFragment with both the episode and the playlist as JSON.
                // The owner id is cast to int, keeping only its low 32 bits.
                adapter.setOnSquareEpisodeItemClickListener((episode, idx) -> new Thread(() -> {
                    AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>() {{
                        add(episode);
                    }});
                    PodcastInfoFragment fragment = new PodcastInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("episode", new Gson().toJson(episode));
                    bundle.putString("playlist", new Gson().toJson(playlist));
                    fragment.setArguments(bundle);
                    FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                }).start());
                // Handler() binds to the calling thread's Looper, so playback of the tapped
                // episode starts after the click callback returns, with no playlist.
                adapter.setOnEpisodeItemClickListener((episode, idx) -> new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        PodcastsManager.getInstance().loadPodcast(episode, null);
                    }
                }));
                // Only the screen "category" with type "owners" or "episodes" reacts; both build
                // the same SearchTypeMoreFragment. Any other combination does nothing. owner_id
                // must be a decimal string: "12" becomes category_id 12, and a non-numeric value
                // throws NumberFormatException.
                adapter.setMoreClickListener((type, screen, id, owner_id) -> {
                    if (type.equals("owners")) {
                        switch (screen) {
                            case "category": {
                                SearchTypeMoreFragment fragment = new SearchTypeMoreFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", id);
                                bundle.putInt("category_id", Integer.parseInt(owner_id));
                                bundle.putInt("category_pic", category.getResource(getContext()));
                                bundle.putString("category_title", category.getName());
                                fragment.setArguments(bundle);
                                FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                                break;
                            }
                        }
                    } else if (type.equals("episodes")) {
                        switch (screen) {
                            case "category": {
                                SearchTypeMoreFragment fragment = new SearchTypeMoreFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", id);
                                bundle.putInt("category_id", Integer.parseInt(owner_id));
                                bundle.putInt("category_pic", category.getResource(getContext()));
                                bundle.putString("category_title", category.getName());
                                fragment.setArguments(bundle);
                                FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                                break;
                            }
                        }
                    }
                });

                blocks.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                blocks.setAdapter(adapter);
                // Sections are set after the adapter is attached, so the first layout pass already
                // has the data.
                adapter.setSections(sectionObjects);
            }
        });
    }
}
