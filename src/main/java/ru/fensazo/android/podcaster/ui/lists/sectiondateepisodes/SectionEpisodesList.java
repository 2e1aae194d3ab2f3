/*
 * Holds a horizontal, scrolling row of date-sectioned episodes backed by its own
 * `SectionEpisodesAdapter`, and passes episode data and display flags straight to that adapter.
 * Each constructor runs `init`, which sets up the horizontal layout and the spacing decoration.
 * `load` starts the inherited request, and its callback fills the list.
 */
package ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.InfiniteRecyclerView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SectionEpisodesList extends InfiniteRecyclerView {

    /**
     * Created with the view. The setters below write to it directly.
     */
    public SectionEpisodesAdapter adapter = new SectionEpisodesAdapter();

    RecyclerView.ItemDecoration decoration = new SpaceItemDecoration();

    public SectionEpisodesList(Context context) {
        super(context);
        init();
    }

    public SectionEpisodesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectionEpisodesList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(decoration);
    }

    /**
     * Section titles are worked out inside the adapter, so episodes should arrive in the order
     * they are to be shown.
     */
    public void addEpisodes(List<PodcastEpisode> episodes) {
        adapter.addEpisodes(episodes);
    }

    public void setDynamic(boolean dynamic) {
        adapter.dynamic = dynamic;
    }

    public void setDownloads(boolean downloads) {
        adapter.downloads = downloads;
    }


    public void load() {
        // Uses the `request` and `requestCallback` inherited from `InfiniteRecyclerView`.
        request.send(requestCallback);
    }

    public void removeDecoration() {
        try {
            // Any exception from removing the decoration is ignored.
            removeItemDecoration(decoration);
        } catch (Exception e) {

        }
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view with no adapter position (-1) gets the middle spacing.
            int position = parent.getChildAdapterPosition(view);
            // The first row gets a 10dp outer edge so the list does not touch the screen.
            if (position == 0) {
                outRect.right = Sizes.dpToPxExt(8);
                outRect.left = Sizes.dpToPxExt(10);
            } else
            if (position == adapter.getItemCount() - 1) {
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(10);
            } else {
                // Neighbouring rows end up 16dp apart, 8dp from each side.
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(8);
            }
        }
    }
}
