/*
 * Shows one episode type's search page: the numeric type argument picks a type string, which sets
 * the heading, the fragment tag and which request fills the page. When the response arrives it
 * builds a sections adapter whose click handlers push a new fragment onto MainActivity's current
 * fragment through FragmentWorker, or start playback for a plain episode tap. The request is made
 * in onViewCreated, after onCreateView has read the type.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.DataPageObject;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SearchTypeFragment extends BaseFragment {


    private SearchTypeViewModel searchTabViewModel;

    @BindView(R.id.blocks)
    RecyclerView blocks;
    @BindView(R.id.back_button)
    AppCompatImageView backButton;
    /**
     * Index read from the arguments; typeString is its name from
     * BaseEpisodeListRequest.EPISODE_TYPES.
     */
    int type;
    /**
     * Starts empty so the tag is plain "SearchTypeFragment" before onCreateView runs.
     */
    String typeString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchTabViewModel =
                ViewModelProviders.of(this).get(SearchTypeViewModel.class);

        View root = inflater.inflate(R.layout.fragment_searchtype, container, false);

        // Arguments must be set; a missing "type" key reads as 0.
        type = getArguments().getInt("type");
        typeString = BaseEpisodeListRequest.EPISODE_TYPES.get(type);
        return root;
    }

    @Override
    public String getFragmentTag() {
        // Appending the type name gives each type its own tag, e.g. "SearchTypeFragmentpodcast".
        return "SearchTypeFragment" + typeString;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CoreTextView title = view.findViewById(android.R.id.title);
        // Types other than these four leave the heading text as the layout set it.
        switch (typeString) {
            case "lecture":
                title.setText(R.string.lectures);
                break;
            case "podcast":
                title.setText(R.string.podcasts);
                break;
            case "article":
                title.setText(R.string.articles);
                break;
            case "summary":
                title.setText(R.string.summaries);
                break;
        }

        ResponseCallback<DataPageObject> callback = new ResponseCallback<DataPageObject>() {
            @Override
            public void onSuccess(DataPageObject response) {
                List<SectionObject> sections = response.getSections();

                // A new adapter is made for each response, built for this fragment's type.
                SearchSectionsAdapter rc = new SearchSectionsAdapter(type);
                rc.hasMoreClick = true;
                rc.setOnOwnerItemClickListener((owner, rv) -> {
                    ShowPageFragment fragment = new ShowPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("owner", (new Gson()).toJson(owner));
                    fragment.setArguments(bundle);
                    FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                });

                // The load is posted to a Handler on the calling thread's looper, so it runs after
                // the click has been handled rather than inside it.
                rc.setOnEpisodeItemClickListener((episode, view) -> (new Handler()).post(() -> PodcastsManager.getInstance().loadPodcast(episode, null)));
                rc.setOnSquareEpisodeItemClickListener((episode, view) -> {
                    new Thread(() -> {
                        // Wraps the tapped episode in a one-item playlist keyed by its type and
                        // owner id, the id cast down to int, and passes both as JSON.
                        AudioPlaylist audioPlaylist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>() {{
                            add(episode);
                        }});
                        PodcastInfoFragment fragment = new PodcastInfoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("episode", (new Gson()).toJson(episode));
                        bundle.putString("playlist", (new Gson()).toJson(audioPlaylist));
                        fragment.setArguments(bundle);
                        FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                    }).start();
                });
                // The lambda's type parameter is a string that hides the int field, which is why
                // the field is reached through SearchTypeFragment.this. Both branches react only
                // to the "category" key; any other key does nothing.
                rc.setMoreClickListener((type, section_key, index, categoryId) -> {
                    if (type.equals("owners")) {

                        switch (section_key) {
                            case "category": {
                                SearchTypeMoreFragment fragment = new SearchTypeMoreFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", SearchTypeFragment.this.type);
                                // categoryId must be a decimal integer string, or Integer.parseInt
                                // throws NumberFormatException.
                                bundle.putInt("category_id", Integer.parseInt(categoryId));
                                fragment.setArguments(bundle);

                                FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                            }
                        }

                    } else if (type.equals("episodes")) {

                        switch (section_key) {
                            case "category": {
                                SearchTypeMoreFragment fragment = new SearchTypeMoreFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", SearchTypeFragment.this.type);
                                bundle.putInt("category_id", Integer.parseInt(categoryId));
                                fragment.setArguments(bundle);

                                FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                            }
                        }

                    }
                });
                blocks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                blocks.setAdapter(rc);
                // Sections are handed over after the adapter is attached.
                rc.setSections(sections);
            }
        };
        // Summaries come from their own endpoint; every other type asks for owners by category
        // with the type name. Both pass null as the argument and share the same callback.
        if (typeString.equals("summary"))
            ApiClient.getApi().summaryByCategory(null).enqueue(callback);
        else
            ApiClient.getApi().ownerByCategory(typeString, null).enqueue(callback);
    }
}
