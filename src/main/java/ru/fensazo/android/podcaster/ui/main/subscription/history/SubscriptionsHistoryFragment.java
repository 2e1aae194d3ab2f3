/*
 * Shows the listening history as a self-loading episode list inside the subscriptions pager.
 * onViewCreated sets everything up in one pass. It finds the list and empty-state views and wires
 * the offline banner. It gives the list a request of episode type "history" and styles the
 * adapter, then sets the grid layout and calls load last. Results come back through the response
 * callback, which appends the episodes and toggles the empty-state texts. The span lookup and the
 * inner spacing decoration both sort items by the sign of the adapter's view type, so they treat
 * the same items as single-column cards.
 */
package ru.fensazo.android.podcaster.ui.main.subscription.history;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes.SectionEpisodesList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SubscriptionsHistoryFragment extends Fragment {


    /**
     * The empty-state heading and body are looked up in onViewCreated, not bound by annotation, so
     * they stay null until then; they get the history texts there.
     */
    CoreTextView emptyTitle;

    CoreTextView emptyDesc;

    /**
     * This list carries its own adapter field, and every callback and lookup below reads that
     * adapter, so the list has to be found before any listener is set.
     */
    SectionEpisodesList episodesList;


    /**
     * The offline banner and its retry control are only shown and wired when there is no
     * connection at the moment the view is created.
     */
    View noConnectionLayout;

    View refresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_section_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);
        // The cast needs R.id.list in this layout to be a SectionEpisodesList; any other view
        // class throws ClassCastException here.
        episodesList = (SectionEpisodesList) container.findViewById(R.id.list);

        episodesList.setAdapter(episodesList.adapter);
        noConnectionLayout = container.findViewById(R.id.no_connection_layout);
        refresh = container.findViewById(R.id.refresh);
        // Connectivity is checked only once, so if the network returns while the screen is open,
        // the banner stays until the user taps refresh.
        if (!Connectivity.isConnected()) {
            noConnectionLayout.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(v -> {
                if (Connectivity.isConnected()) {
                    // Restart the activity without animation to reload content
                    Activity activity = getActivity();
                    // overridePendingTransition follows both finish and startActivity so that
                    // neither the exit nor the enter animation plays. Relaunching the same intent
                    // runs this method again, this time with the connection up.
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    startActivity(activity.getIntent());
                    activity.overridePendingTransition(0, 0);
                } else
                    Toast.makeText(getContext(), R.string.no_intennet, Toast.LENGTH_LONG).show();
            });
        }


        // The "history" type decides what the request fetches. The list keeps the request and runs
        // it when load() is called at the end of this method.
        BaseEpisodeListRequest.Builder builder = new BaseEpisodeListRequest.Builder().episodeType("history");

        BaseEpisodeListRequest request = new BaseEpisodeListRequest(builder);
        episodesList.setRequest(request);
        // Timestamps are turned off and the compact subscription item layout is used. The list's
        // own decoration is removed and any items already in the adapter are cleared before the
        // spacing decoration is added.
        episodesList.adapter.hasTimestamp = false;

        episodesList.adapter.setItemViewId(R.layout.subscription_page_episode_item);
        episodesList.removeDecoration();
        episodesList.adapter.clear();
        episodesList.addItemDecoration(new SpaceItemDecoration());

        emptyDesc = (CoreTextView) container.findViewById(R.id.empty_desc);
        emptyTitle = (CoreTextView) container.findViewById(R.id.empty_title);
        emptyTitle.setText(R.string.empty_title_history);
        emptyDesc.setText(R.string.empty_text_history);
        episodesList.setRequestCallback(new ResponseCallback<List<PodcastEpisode>>() {
            @Override
            public void onSuccess(List<PodcastEpisode> episodes) {
                episodesList.adapter.addEpisodes(episodes);
                // The check runs after the new episodes are appended, on the real item count. For
                // example, a first page of 0 episodes shows both texts, but an empty page after 20
                // earlier episodes keeps them hidden.
                if (episodesList.adapter.getRealItemCount() == 0) {
                    emptyTitle.setVisibility(View.VISIBLE);
                    emptyDesc.setVisibility(View.VISIBLE);
                } else {
                    emptyTitle.setVisibility(View.GONE);
                    emptyDesc.setVisibility(View.GONE);
                }
            }
        });

        // A tap hands the episode to the shared PodcastsManager, with null as the second argument.
        episodesList.adapter.setOnItemClickListener(episode -> PodcastsManager.getInstance().loadPodcast(episode, null));

        episodesList.adapter.setOnItemDetailsClickListener(episode -> {
            // The playlist gets a new ArrayList filled with the adapter's episodes at tap time, so
            // pages appended later do not change it. The owner id is narrowed to int.
            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>() {{
                addAll(episodesList.adapter.episodes);
            }});

            PodcastInfoFragment podcastInfo = new PodcastInfoFragment();
            Bundle args = new Bundle();
            // The episode and the playlist travel as JSON strings under the keys "episode" and
            // "playlist". The receiving side has to parse them under those same keys.
            args.putString("episode", new Gson().toJson(episode));
            args.putString("playlist", new Gson().toJson(playlist));
            podcastInfo.setArguments(args);
            // The host activity must be a MainActivity, otherwise the cast throws. The info screen
            // is added on top of that activity's current fragment.
            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), podcastInfo);
        });


        // Tablets get two columns and phones get one.
        int spanCount = Sizes.isTablet() ? 2 : 1;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        if (Sizes.isTablet()) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Non-negative view types fill the whole row, while negative ones take one
                    // column, so on a tablet two cards sit side by side. For example, types [0,
                    // -1, -1, -1] give the rows [0], [-1, -1] and [-1].
                    return episodesList.adapter.getItemViewType(position) >= 0 ? 2 : 1;
                }
            });
        }
        episodesList.setLayoutManager(layoutManager);

        // The adapter is set again after the layout manager. load() starts the history request
        // last, once the callback, listeners and layout are all in place.
        episodesList.setAdapter(episodesList.adapter);
        episodesList.load();

    }

    /**
     * Adds horizontal gaps only around negative-typed items, the same items the span lookup places
     * in single columns; all other rows get no offset.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // A tablet uses 4dp per side, so two neighbouring cards end up 8dp apart, the same as
            // the 8dp side margin on a phone.
            if (episodesList.adapter.getItemViewType(position) < 0) {
                if (Sizes.isTablet()) {
                    outRect.left = Sizes.dpToPxExt(4);
                    outRect.right = Sizes.dpToPxExt(4);
                } else {
                    outRect.left = Sizes.dpToPxExt(8);
                    outRect.right = Sizes.dpToPxExt(8);

                }
            }
        }
    }


}
