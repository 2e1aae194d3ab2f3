/*
 * Shows a full-screen, paged list for one content type within one category, configured by the
 * fragment arguments "type", "category_id", "category_pic" and "category_title". onCreateView
 * turns the type index into a type string through BaseEpisodeListRequest.EPISODE_TYPES and picks
 * the layout from it. onViewCreated then fills the header and fades the toolbar in as the app bar
 * collapses. For "summary" it loads episodes with a BaseEpisodeListRequest into an EpisodesList;
 * for every other type it loads owners with a BaseOwnerListRequest into an OwnersList. The episode
 * details action or an owner click opens a new fragment, with the item passed as JSON.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtypemore;

import android.os.Bundle;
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

import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.requests.owner.BaseOwnerListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.InfiniteRecyclerView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchTypeMoreFragment extends BaseFragment
{
    /**
     * Local image resource for the header background, read from "category_pic"; it stays 0 until
     * onCreateView runs.
     */
    int categoryPic = 0;

    /**
     * Declared as the base InfiniteRecyclerView because the inflated layout decides whether this
     * view is an EpisodesList or an OwnersList.
     */
    @BindView(R.id.ownersList)
    InfiniteRecyclerView list;
    @BindView(R.id.toolbar) Toolbar toolbar;
    private SearchTypeMoreViewModel searchTabViewModel;

    /**
     * Index into BaseEpisodeListRequest.EPISODE_TYPES; typeString holds the matching string, and
     * every layout, title and list branch below is chosen from that string.
     */
    int type;
    String typeString = "";

    int categoryId;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        searchTabViewModel =
                ViewModelProviders.of(this).get(SearchTypeMoreViewModel.class);

        // getArguments() must be non-null here, so the fragment has to be created with a Bundle;
        // int keys that are absent read as 0.
        type = getArguments().getInt("type");
        categoryId = getArguments().getInt("category_id");
        categoryPic = getArguments().getInt("category_pic");
        typeString = BaseEpisodeListRequest.EPISODE_TYPES.get(type);

        // The summary layout is used only for "summary". The cast in onViewCreated must match the
        // widget that each layout declares at R.id.ownersList.
        View v = inflater.inflate(typeString.equals("summary") ? R.layout.fragment_searchtype_more_summary : R.layout.fragment_searchtype_more, container, false);

        return v;
    }

    @Override
    public String getFragmentTag()
    {
        // Appending the type string gives each type its own tag, e.g.
        // "SearchTypeMoreFragmentpodcast". Before onCreateView runs, the tag is just the base
        // name, because typeString starts empty.
        return "SearchTypeMoreFragment" + typeString;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        CoreTextView pagerTitle = view.findViewById(R.id.pagerTitle);
        CoreTextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        CoreImageView coreImageView = view.findViewById(R.id.pagerBackground);

        coreImageView.setImageLocal(categoryPic, CoreImageView.emptyOptions);

        // Both titles first get the category title, or an empty string. The switch below replaces
        // them with a per-type string resource only when no title was passed; types it does not
        // list keep the blank title.
        pagerTitle.setText(getArguments().getString("category_title", ""));
        toolbarTitle.setText(getArguments().getString("category_title", ""));

        if (getArguments().getString("category_title") == null)
        {
            switch (typeString)
            {
                case "summary":
                {
                    pagerTitle.setText(R.string.summaries);
                    toolbarTitle.setText(R.string.summaries);
                    break;
                }
                case "podcast":
                {
                    pagerTitle.setText(R.string.podcasts);
                    toolbarTitle.setText(R.string.podcasts);
                    break;
                }
                case "article":
                {
                    pagerTitle.setText(R.string.articles);
                    toolbarTitle.setText(R.string.articles);
                    break;
                }
                case "lecture":
                {
                    pagerTitle.setText(R.string.lectures);
                    toolbarTitle.setText(R.string.lectures);
                    break;
                }
            }
        }

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // The listener can still fire after the fragment is detached, so it returns early when
            // there is no context.
            if (getContext() == null)
                return;

            // verticalOffset is 0 with the bar expanded and becomes negative as it collapses. If
            // the two Sizes calls give 80 and 50: offset 0 gives -3.2, clamped to 0; offset -80
            // gives 0; offset -105 gives 1. So the toolbar fades fully in over the 25 pixels after
            // the first 80.
            float progress = Math.min(Math.max(0, (verticalOffset + Sizes.dpToPxExt(80)) * -2f / (Sizes.dpToPxExt(50))), 1);
            toolbar.setAlpha(progress);
        });

        if (typeString.equals("summary"))
        {
            BaseEpisodeListRequest.Builder builder = new BaseEpisodeListRequest.Builder().categoryId(categoryId).episodeType(typeString);
            BaseEpisodeListRequest request = new BaseEpisodeListRequest(builder);

            // This cast holds only if the summary layout puts an EpisodesList at R.id.ownersList;
            // otherwise it throws ClassCastException.
            EpisodesList ownersList = (EpisodesList) list;

            ownersList.adapter.setItemViewId(R.layout.subscription_page_episode_item);

            ownersList.setRequest(request);
            // Clearing drops any items left over, so the first page loads into an empty adapter.
            ownersList.adapter.clear();

            // The episode goes to PodcastInfoFragment as JSON under "episode" and is stacked onto
            // MainActivity's current fragment, so the host activity must be a MainActivity.
            ownersList.adapter.setOnItemDetailsClickListener((episode, data) -> {
                PodcastInfoFragment fragment = new PodcastInfoFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("episode", new Gson().toJson(episode));
                fragment.setArguments(bundle1);
                FragmentWorker.addFragment(((MainActivity)getActivity()).getCurrentFragment(), fragment);
            });

            ownersList.setRequestCallback(new ResponseCallback<List<PodcastEpisode>>()
            {
                @Override
                public void onSuccess(List<PodcastEpisode> response)
                {
                    // Each successful page is appended, so later pages extend the list instead of
                    // replacing it.
                    ownersList.adapter.addEpisodes(response);
                }
            });

            ownersList.setAdapter(ownersList.adapter);
            ownersList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            ownersList.removeDecoration();
            // load comes last, after the request, callback, adapter and layout manager are all in
            // place.
            ownersList.load();
        }
        else
        {
            BaseOwnerListRequest.Builder builder = new BaseOwnerListRequest.Builder().categoryId(categoryId).episodeType(typeString);
            BaseOwnerListRequest request = new BaseOwnerListRequest(builder);

            // Same sequence as the summary branch but for owners; the non-summary layout must
            // place an OwnersList at R.id.ownersList.
            OwnersList ownersList = (OwnersList) list;

            ownersList.adapter.setItemViewId(R.layout.stripe_owner_search_layout);

            ownersList.setRequest(request);
            ownersList.adapter.clear();

            // Opens ShowPageFragment with the owner serialized to JSON under "owner".
            ownersList.adapter.setOnItemClickListener((owner, data) -> {
                ShowPageFragment fragment = new ShowPageFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("owner", new Gson().toJson(owner));
                fragment.setArguments(bundle1);
                FragmentWorker.addFragment(((MainActivity)getActivity()).getCurrentFragment(), fragment);
            });

            ownersList.setRequestCallback(new ResponseCallback<List<PodcastOwner>>()
            {
                @Override
                public void onSuccess(List<PodcastOwner> response)
                {
                    ownersList.adapter.addOwners(response);
                }
            });

            ownersList.setAdapter(ownersList.adapter);
            ownersList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            ownersList.removeDecoration();
            ownersList.load();
        }
    }
}
