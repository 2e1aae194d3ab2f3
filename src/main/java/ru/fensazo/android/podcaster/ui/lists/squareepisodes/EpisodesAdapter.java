/*
 * Lists episodes in a RecyclerView, with an extra bottom-space footer row when hasBottomSpace is
 * set. The footer gets view type −1 and item id −1 and is never bound. Every other row is an
 * EpisodeHolder inflated from itemViewId. In dynamic mode with item type 1, binding resizes the
 * cover to a square. Row and details taps report the holder's episode and gaTemplate to the
 * registered listeners.
 */
package ru.fensazo.android.podcaster.ui.lists.squareepisodes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersAdapter;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.ClickableRecyclerAdapter;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class EpisodesAdapter extends ClickableRecyclerAdapter<EpisodeHolder> {

    public List<PodcastEpisode> episodes = new ArrayList<>();


    public void clear(){
        episodes.clear();
    }
    OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onItemClickListener;
    OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onItemDetailsClickListener;
    public String gaTemplate;
    public boolean hasBottomSpace = false;
    /**
     * Layout for normal rows; it must be set before holders are created to take effect.
     */
    private int itemViewId = R.layout.square_podcast_episode_layout;
    /**
     * Checked only in onBindViewHolder to enable dynamic square sizing; getItemViewType never
     * returns it.
     */
    private int itemViewType = 1;
    public boolean dynamic = false;

    public void setOnItemClickListener(OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public void setOnItemDetailsClickListener(OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onItemDetailsClickListener){
        this.onItemDetailsClickListener = onItemDetailsClickListener;
    }

    @Override
    public void onItemClick(EpisodeHolder holder) {
        if(onItemClickListener != null)
            onItemClickListener.onItemClick(holder.episode, gaTemplate);
    }

    @Override
    public int getItemViewType(int position) {
        // Each real position gets its own view type, so RecyclerView only reuses a holder for the
        // same position.
        if(hasBottomSpace && position >= episodes.size() )
            return -1;
        return position;
    }

    public void setItemViewId(int id){
        this.itemViewId = id;
    }
    public void setItemViewType(int type){
        this.itemViewType = type;
    }

    @Override
    public boolean onLongItemClick(EpisodeHolder holder) {
        return false;
    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == -1){
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.bottom_space, parent, false);

                return new EpisodeHolder(view, true);
        }
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(itemViewId, parent, false);
        return new EpisodeHolder(view);
    }

    public void addEpisodes(List<PodcastEpisode> newEpisodes){
        int start = episodes.size();
        episodes.addAll(newEpisodes);
        // Notifies the appended range starting at the old size; 10 existing plus 5 new gives
        // positions 10 to 14.
        notifyItemRangeChanged(start, newEpisodes.size());
    }

    @Override
    public long getItemId(int position) {
        if(hasBottomSpace){
            if(position >= episodes.size())
                return -1;
        }
        return episodes.get(position).getId();
    }

    @Override
    public void onBindViewHolder(EpisodeHolder holder, int position) {
        if(hasBottomSpace) {
            if (position >= episodes.size())
                return;
        }
        if(dynamic && itemViewType == 1){
            if( holder.imageContainer != null ) {
                // The square side is (screen width − 40 dp)/2; with a 1080 px screen and 40 dp
                // converting to 120 px, that is 480 px.
                holder.imageContainer.getLayoutParams().height = (Sizes.getScreenSize().x - Sizes.dpToPxExt(40)) / 2;
                holder.imageContainer.getLayoutParams().width = (Sizes.getScreenSize().x - Sizes.dpToPxExt(40)) / 2;
                holder.imageContainer.requestLayout();
            }
        }
        holder.bind(episodes.get(position));

        // The listener reads holder.episode at click time, so it reports whichever episode the
        // holder is bound to when tapped.
        if(holder.details != null)
            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemDetailsClickListener != null)
                        onItemDetailsClickListener.onItemClick(holder.episode, gaTemplate);
                }
            });
        holder.itemView.setOnClickListener((v)->{
                onItemClick(holder);
        });

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer when bottom space is enabled.
        return episodes.size() + (hasBottomSpace ? 1 : 0);
    }
}
