/*
 * Shows podcast episodes in one flat list, with date-section title rows set between them and one
 * trailing spacer row at the end. `addEpisodes` sorts each episode into a bucket (today,
 * yesterday, within a week, older) by the midnight of its last-opened day. It records a title
 * position for each bucket the first time that bucket appears. View types, binding and the item
 * count all work from the same two collections, `episodes` and `dateSectionTitles`. An episode's
 * real index is its row minus the number of titles above it.
 */
package ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.ClickableRecyclerAdapter;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SectionEpisodesAdapter extends ClickableRecyclerAdapter<RecyclerView.ViewHolder> {

    public List<PodcastEpisode> episodes = new ArrayList<>();

    /**
     * Maps a row position to a bucket code: 1 today, 0 yesterday, -1 within a week, -2 older.
     */
    public HashMap<Integer, Long> dateSectionTitles = new HashMap<>();

    private int itemViewId = R.layout.square_podcast_episode_layout;
    OnItemClickListener<PodcastEpisode> onItemClickListener;
    OnItemClickListener<PodcastEpisode> onItemDetailsClickListener;

    /**
     * When set, `onBindViewHolder` forces each row to a square sized for two across the screen.
     */
    public boolean dynamic = false;

    public boolean downloads = false;

    public boolean hasTimestamp = true;


    public SectionEpisodesAdapter() {

    }

    /**
     * Empties both collections without notifying the view.
     */
    public void clear() {
        episodes.clear();
        dateSectionTitles.clear();
    }

    public void setOnItemClickListener(OnItemClickListener<PodcastEpisode> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        if (onItemClickListener != null && holder instanceof SectionEpisodeHolder) {
            onItemClickListener.onItemClick(((SectionEpisodeHolder) holder).episode);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id follows the row, not the episode.
        return position;
    }

    // Section titles use their own position as view type, -2 is the trailing space, -1 an episode
    @Override
    public int getItemViewType(int position) {
        // Title positions are never negative, so their view types never clash with -1 or -2, and
        // each title row gets its own view type.
        if (dateSectionTitles.containsKey(position))
            return position;
        // The row after the last episode or title is the spacer.
        if (position == episodes.size() + dateSectionTitles.size())
            return -2;
        return -1;
    }

    public void setItemViewId(int viewId) {
        itemViewId = viewId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_space, parent, false);
            return new SectionEpisodeHolder(view, true);
        }
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemViewId, parent, false);
            return new SectionEpisodeHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_episodes_title_item, parent, false);
            return new SectionEpisodeTitleHolder(view);
        }
    }


    /**
     * Titles take positions in the flat list, so each new title moves all later episodes down by
     * one row. Example, on an empty adapter with A and B opened today and C opened yesterday: a
     * title for bucket 1 goes at 0, A at 1, B at 2, a title for bucket 0 at 3 and C at 4, which
     * gives {0:1, 3:0}.
     */
    public void addEpisodes(List<PodcastEpisode> episodes) {
        int oldSize = this.episodes.size();
        int oldSectionsSize = this.dateSectionTitles.size();
        Calendar calendar = Calendar.getInstance();
        int position = oldSize + oldSectionsSize;
        for (PodcastEpisode episode : episodes) {
            // `getLastOpenedAt` is in seconds, and the calendar is then cut back to that day's
            // midnight, so the ages compare whole days.
            calendar.setTimeInMillis(episode.getLastOpenedAt() * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long sectionCode;
            if (System.currentTimeMillis() - calendar.getTimeInMillis() > 1000 * 60 * 60 * 24 * 7) {
                //Даты
                sectionCode = -2;
            } else
            if (System.currentTimeMillis() - calendar.getTimeInMillis() > 1000 * 60 * 60 * 24 * 2) {
                //Даты меньше недели
                sectionCode = -1;
            } else
            if (System.currentTimeMillis() - calendar.getTimeInMillis() > 1000 * 60 * 60 * 24) {
                //Вчера
                sectionCode = 0;
            } else {
                //Сегодня
                sectionCode = 1;
            }
            // Each bucket code gets at most one title, placed at the row of the first episode that
            // falls into it.
            if (!dateSectionTitles.containsValue(sectionCode)) {
                dateSectionTitles.put(position, sectionCode);
                position += 1;
            }
            // Moves past the row this episode takes.
            position += 1;
        }
        this.episodes.addAll(episodes);
        // The range starts at the old spacer row and covers the new episodes plus only the titles
        // added in this call.
        notifyItemRangeChanged(oldSize + oldSectionsSize, episodes.size() + dateSectionTitles.size() - oldSectionsSize);
    }

    /**
     * Appends with no bucket check, so these episodes sit under whatever title comes last.
     */
    public void addOnlyEpisodes(List<PodcastEpisode> episodes) {
        int oldSize = this.episodes.size();
        int oldSectionsSize = this.dateSectionTitles.size();
        this.episodes.addAll(episodes);
        notifyItemRangeChanged(oldSize + oldSectionsSize, episodes.size() + dateSectionTitles.size() - oldSectionsSize);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The spacer row keeps its own layout and is never resized or bound.
        if (position == episodes.size() + dateSectionTitles.size()) {
            return;
        }
        if (dynamic) {
            // (screen width − 40dp) / 2, a square so that two fit side by side.
            holder.itemView.getLayoutParams().height = (Sizes.getScreenSize().x - Sizes.dpToPxExt(40)) / 2;
            holder.itemView.getLayoutParams().width = (Sizes.getScreenSize().x - Sizes.dpToPxExt(40)) / 2;
            holder.itemView.requestLayout();
        }

        if (holder instanceof SectionEpisodeHolder) {
            // Skip the section titles placed before this position
            ArrayList<Integer> keys = new ArrayList<>(dateSectionTitles.keySet());
            Collections.sort(keys);
            // Counts the titles above this row. For example, row 4 with titles at 0 and 3 gives 2,
            // so episode index 2 is bound.
            int extraposition = 0;
            for (int i = keys.size() - 1; i >= 0; i--) {
                int key = keys.get(i);
                if (position > key) {
                    extraposition += 1;
                }
            }

            ((SectionEpisodeHolder) holder).bind(episodes.get(position - extraposition), downloads);
            holder.itemView.setOnClickListener(v -> onItemClick(holder));
            if (((SectionEpisodeHolder) holder).details != null) {
                ((SectionEpisodeHolder) holder).details.setOnClickListener(v -> onItemDetailsClickListener.onItemClick(((SectionEpisodeHolder) holder).episode));
            }
        } else {
            ((SectionEpisodeTitleHolder) holder).bind(dateSectionTitles.get(position));
        }
    }

    @Override
    public boolean onLongItemClick(RecyclerView.ViewHolder holder) {
        // Long presses are not consumed.
        return false;
    }

    public void setOnItemDetailsClickListener(OnItemClickListener<PodcastEpisode> onItemDetailsClickListener) {
        this.onItemDetailsClickListener = onItemDetailsClickListener;
    }

    /**
     * The count without the trailing spacer row.
     */
    public int getRealItemCount() {
        return episodes.size() + dateSectionTitles.size();
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the trailing spacer row.
        return episodes.size() + dateSectionTitles.size() + 1;
    }
}
