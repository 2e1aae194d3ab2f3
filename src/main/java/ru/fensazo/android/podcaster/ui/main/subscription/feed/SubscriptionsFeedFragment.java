/*
 * Shows episodes from a request of type "feed" in a grid of one column on phones or two on
 * tablets, with an empty message and an offline banner. onViewCreated registers for EventBus
 * events, binds the views and builds the request. It then installs the click handlers and the
 * response callback, and sets the layout manager before the first load. onDestroyView unregisters.
 * Any follow event clears the adapter and reloads from scratch. Item taps start playback, and
 * detail taps open PodcastInfoFragment with the episode and a playlist passed as JSON.
 */
package ru.fensazo.android.podcaster.ui.main.subscription.feed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes.SectionEpisodesList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SubscriptionsFeedFragment extends Fragment {

    /**
     * Null until onViewCreated finds it, which is why the event handler checks it before use.
     */
    SectionEpisodesList episodesList;
    CoreTextView emptyDesc, emptyTitle;
    View noConnectionLayout;
    View refresh;

    /**
     * Every follow or unfollow empties the list and loads it again, whatever owner the event
     * names. notifyDataSetChanged runs first so the RecyclerView stops showing rows whose data the
     * clear removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastFollowEvent(PodcastFollowEvent event) {
        if (episodesList != null && episodesList.adapter != null) {
            episodesList.adapter.clear();
            episodesList.adapter.notifyDataSetChanged();
            episodesList.load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_section_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so each view lifetime registers once.
        // Without it, a recreated view would register the same instance again, which EventBus
        // rejects with an exception.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        episodesList = (SectionEpisodesList) view.findViewById(R.id.list);
        episodesList.setAdapter(episodesList.adapter);
        emptyDesc = (CoreTextView) view.findViewById(R.id.empty_desc);
        emptyTitle = (CoreTextView) view.findViewById(R.id.empty_title);

        noConnectionLayout = view.findViewById(R.id.no_connection_layout);
        refresh = view.findViewById(R.id.refresh);
        // Connectivity is checked only once, at view creation, and the refresh listener is set
        // only when offline. A tap while still offline shows a toast. A tap once online finishes
        // the activity and starts it again from its own intent, with no transition animation
        // either way, so the whole screen rebuilds.
        if (!Connectivity.isConnected()) {
            noConnectionLayout.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Connectivity.isConnected())
                        Toast.makeText(getContext(), R.string.no_intennet, Toast.LENGTH_LONG).show();
                    else {
                        Activity activity = getActivity();
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                        startActivity(activity.getIntent());
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
        }


        // The list holds this request and uses it for each load, asking for episodes of type
        // "feed".
        final BaseEpisodeListRequest.Builder builder = new BaseEpisodeListRequest.Builder()
                .episodeType("feed");

        BaseEpisodeListRequest request = new BaseEpisodeListRequest(builder);

        episodesList.setRequest(request);
        episodesList.adapter.setItemViewId(R.layout.subscription_page_episode_item);
        // Removing the existing decoration and clearing the adapter before adding spacing keeps
        // repeated setup from stacking offsets or showing stale rows.
        episodesList.removeDecoration();
        episodesList.adapter.clear();
        episodesList.addItemDecoration(new SpaceItemDecoration());
        episodesList.adapter.setOnItemClickListener(episode -> {
            // The null second argument goes to loadPodcast alongside the tapped episode.
            PodcastsManager.getInstance().loadPodcast(episode, null);
        });
        episodesList.adapter.setOnItemDetailsClickListener(episode -> {
            // The playlist copies the episodes loaded so far into a new list, so its JSON reflects
            // the adapter at the moment of the tap. The owner id is narrowed to int.
            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>() {{
                addAll(episodesList.adapter.episodes);
            }});

            PodcastInfoFragment fragment = new PodcastInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("episode", new Gson().toJson(episode));
            bundle.putString("playlist", new Gson().toJson(playlist));
            fragment.setArguments(bundle);
            // Requires the host to be MainActivity; the new fragment is added over its current
            // fragment.
            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
        });

        emptyTitle.setText(R.string.empty_title_feed);
        emptyDesc.setText(R.string.empty_text_feed);
        episodesList.setRequestCallback(new ResponseCallback<List<PodcastEpisode>>() {
            @Override
            public void onSuccess(List<PodcastEpisode> episodes) {
                // Each result is appended, then the empty message follows the adapter's total. For
                // example, an empty first response shows it, but an empty later page after 10
                // loaded episodes hides it.
                episodesList.adapter.addEpisodes(episodes);
                if (episodesList.adapter.getRealItemCount() == 0) {
                    emptyTitle.setVisibility(View.VISIBLE);
                    emptyDesc.setVisibility(View.VISIBLE);
                } else {
                    emptyTitle.setVisibility(View.GONE);
                    emptyDesc.setVisibility(View.GONE);
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), Sizes.isTablet() ? 2 : 1, GridLayoutManager.VERTICAL, false);

        if (Sizes.isTablet()) {
            // Only tablets get a lookup. Negative view types take one of the two spans (half
            // width), and every other type fills the row. Phones use the default single span.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = episodesList.adapter.getItemViewType(position);
                    if (type < 0)
                        return 1;
                    else
                        return 2;
                }
            });
        }
        episodesList.setLayoutManager(layoutManager);
        episodesList.setAdapter(episodesList.adapter);
        episodesList.load();
    }

    /**
     * Adds horizontal insets only to items whose view type is negative: 4dp per side on tablets
     * and 8dp on phones, so two half-width tablet items sit 8dp apart. Other items get no offset,
     * and there is no vertical spacing.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int type = episodesList.adapter.getItemViewType(pos);
            if (type < 0) {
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
