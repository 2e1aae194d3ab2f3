/*
 * Lists downloaded episodes in a sectioned list and keeps it in step with download and removal
 * events from EventBus. onViewCreated registers for events and sets up the adapter, click
 * handlers, spacing and a one- or two-column grid. It then loads episodes from the repository.
 * downloadSuccess reloads the whole list, and removeSuccess drops one episode or all of them. Each
 * of these paths ends by showing the empty-state texts when the adapter has no real items and
 * hiding them otherwise.
 */
package ru.fensazo.android.podcaster.ui.main.subscription.downloads;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes.SectionEpisodesList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.events.RemovePodcastEvent;
import ru.fensazo.android.podcaster_core.events.SuccessEvent;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SubscriptionsDownloadsFragment extends Fragment
{

    /**
     * Assigned in onViewCreated; the event handlers and the spacing decoration read its adapter,
     * so they depend on the view having been created.
     */
    SectionEpisodesList episodesList;

    CoreTextView emptyDesc;
    CoreTextView emptyTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_base_section_list, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Paired with unregister in onDestroyView; EventBus rejects registering the same
        // subscriber twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        episodesList = view.findViewById(R.id.list);
        episodesList.setDownloads(true);

        episodesList.setAdapter(episodesList.adapter);
        episodesList.adapter.setItemViewId(R.layout.subscription_page_episode_item);

        // Opening details needs the network: with no connection a toast is shown and nothing
        // opens.
        episodesList.adapter.setOnItemDetailsClickListener(episode -> {

            if (!Connectivity.isConnected())
            {
                Toast.makeText(getContext(), R.string.no_intennet, Toast.LENGTH_LONG).show();
                return;
            }

            // The playlist gets a new list holding the adapter's current episodes, tagged with the
            // tapped episode's type and owner id, so later removals from the adapter list do not
            // change that list.
            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int)episode.getOwner_id(), new ArrayList<PodcastEpisode>()
            {
                {
                    addAll(episodesList.adapter.episodes);
                }
            });

            PodcastInfoFragment fragment = new PodcastInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("episode", new Gson().toJson(episode));
            bundle.putString("playlist", new Gson().toJson(playlist));
            fragment.setArguments(bundle);
            FragmentWorker.addFragment(((MainActivity)getActivity()).getCurrentFragment(), fragment);
        });

        episodesList.adapter.setOnItemClickListener(episode -> {
            // Playback uses playlist type 4 with the episode's id and passes the adapter's episode
            // list itself to PodcastsManager.
            AudioPlaylist playlist = new AudioPlaylist(4, (int)episode.getId(), episodesList.adapter.episodes);
            PodcastsManager.getInstance().loadPodcast(episode, playlist);
        });

        episodesList.removeDecoration();
        // Items left from an earlier view are cleared before the custom spacing is added.
        episodesList.adapter.clear();
        episodesList.addItemDecoration(new SpaceItemDecoration());

        // Two columns on tablets, one on phones.
        int spanCount = Sizes.isTablet() ? 2 : 1;

        GridLayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        if (Sizes.isTablet())
        {
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    // Items with a negative view type take one column, so two sit side by side;
                    // every other type spans both columns. On phones no lookup is set and every
                    // item fills the single column.
                    return episodesList.adapter.getItemViewType(position) < 0 ? 1 : 2;
                }
            });
        }
        episodesList.setLayoutManager(mLayoutManager);
        episodesList.setAdapter(episodesList.adapter);

        emptyDesc = view.findViewById(R.id.empty_desc);
        emptyTitle = view.findViewById(R.id.empty_title);
        emptyTitle.setText(R.string.empty_title_downloads);
        emptyDesc.setText(R.string.empty_text_downloads);

        // The result is posted to the main looper, so adapter and visibility changes run on the UI
        // thread whichever thread the repository calls back on.
        PodcastsManager.getInstance().episodeRepository.getEpisodes(result -> new Handler(Looper.getMainLooper()).post(() ->
        {
            episodesList.adapter.addOnlyEpisodes(result);

            // getRealItemCount decides the empty state; for example, zero downloaded episodes
            // shows the empty title and text.
            if (episodesList.adapter.getRealItemCount() == 0)
            {
                emptyTitle.setVisibility(View.VISIBLE);
                emptyDesc.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyTitle.setVisibility(View.GONE);
                emptyDesc.setVisibility(View.GONE);
            }
        }));
    }

    @Override
    public void onDestroyView()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(SuccessEvent successEvent)
    {
        // Each finished download reloads the whole list; clearing first keeps episodes from
        // appearing twice.
        PodcastsManager.getInstance().episodeRepository.getEpisodes(result -> new Handler(Looper.getMainLooper()).post(() ->
        {
            episodesList.adapter.clear();
            episodesList.adapter.addOnlyEpisodes(result);

            if (episodesList.adapter.getRealItemCount() == 0)
            {
                emptyTitle.setVisibility(View.VISIBLE);
                emptyDesc.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyTitle.setVisibility(View.GONE);
                emptyDesc.setVisibility(View.GONE);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(RemovePodcastEvent removePodcastEvent)
    {
        // A null object id means every download was removed, so the list is emptied and the empty
        // state shown without searching.
        if (removePodcastEvent.getObjectId() == null)
        {
            episodesList.adapter.episodes.clear();
            episodesList.adapter.notifyDataSetChanged();

            emptyTitle.setVisibility(View.VISIBLE);
            emptyDesc.setVisibility(View.VISIBLE);
            return;
        }

        // Stays -1 when no episode's local id matches the event's id.
        int index = -1;
        for (PodcastEpisode podcastEpisode : episodesList.adapter.episodes)
        {
            if (podcastEpisode.getLocalId().equals(removePodcastEvent.getObjectId()))
            {
                index = episodesList.adapter.episodes.indexOf(podcastEpisode);
                break;
            }
        }

        // The removed episode may not be in this list
        if (index >= 0)
        {
            // Removing by index and notifying only that position lets the list animate just the
            // one row.
            episodesList.adapter.episodes.remove(index);
            episodesList.adapter.notifyItemRemoved(index);
        }

        // Checked after the removal so that deleting the last episode brings the empty state back.
        if (episodesList.adapter.getRealItemCount() == 0)
        {
            emptyTitle.setVisibility(View.VISIBLE);
            emptyDesc.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyTitle.setVisibility(View.GONE);
            emptyDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Adds horizontal insets only to items with a negative view type: Sizes.dpToPxExt(4) on each
     * side on tablets, where two items share a row, and Sizes.dpToPxExt(8) on phones. Other items
     * get no inset.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        SpaceItemDecoration()
        {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            int pos = parent.getChildAdapterPosition(view);

            if (episodesList.adapter.getItemViewType(pos) < 0)
            {
                if (Sizes.isTablet())
                {
                    outRect.left = Sizes.dpToPxExt(4);
                    outRect.right = Sizes.dpToPxExt(4);
                }
                else
                {
                    outRect.left = Sizes.dpToPxExt(8);
                    outRect.right = Sizes.dpToPxExt(8);
                }
            }
        }
    }
}
