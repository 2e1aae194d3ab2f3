/*
 * A horizontally scrolling list of podcast episodes built on InfiniteRecyclerView. Every
 * constructor runs init, which sets a horizontal LinearLayoutManager and adds a spacing
 * decoration. Episodes reach the list through addEpisodes into its own adapter, which the
 * containing widget must install. load starts a request through the request and callback inherited
 * from InfiniteRecyclerView. A snap helper is attached at most once, whichever overload of
 * setSnapHelper is called first.
 */
package ru.fensazo.android.podcaster.ui.lists.squareepisodes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.List;

import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CustomSnapHelper;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.InfiniteRecyclerView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class EpisodesList extends InfiniteRecyclerView {


    /**
     * Created with the list but not installed here; the owner must call setAdapter(adapter), as
     * EpisodesListWidget does.
     */
    public EpisodesAdapter adapter = new EpisodesAdapter();
    SnapHelper snapHelper;
    RecyclerView.ItemDecoration decoration = new SpaceItemDecoration();

    public EpisodesList(Context context) {
        super(context);
        init();
    }

    public EpisodesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpisodesList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(decoration);
    }

    /**
     * Attaches a CustomSnapHelper only when no helper is set yet; any later call to either
     * overload does nothing.
     */
    public void setSnapHelper() {
        if (snapHelper == null) {
            snapHelper = new CustomSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }
    }

    /**
     * If a helper is already set, the given one is neither stored nor attached.
     */
    public void setSnapHelper(SnapHelper snapHelper) {
        if (this.snapHelper == null) {
            this.snapHelper = snapHelper;
            this.snapHelper.attachToRecyclerView(this);
        }
    }

    public void addEpisodes(List<PodcastEpisode> episodes) {
        adapter.addEpisodes(episodes);
    }

    /**
     * Overwrites the field, so removeDecoration afterwards removes only this newest decoration;
     * the default spacing stays unless it was removed first.
     */
    public void addDecoration(RecyclerView.ItemDecoration itemDecoration) {
        decoration = itemDecoration;
        addItemDecoration(decoration);
    }

    public void load() {
        request.send(requestCallback);
    }

    public void removeDecoration() {
        // Any exception from the removal is swallowed, so calling this twice has no visible
        // effect.
        try {
            removeItemDecoration(decoration);
        } catch (Exception ignored) {
        }
    }

    /**
     * Gives the first item 10 on its left, the last item 10 on its right and 8 on every other
     * side, so neighbours sit 8 + 8 = 16 apart. Example with three items: 10/8, 8/8, 8/10. A
     * single item matches only the first branch and gets 10/8.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);

            if (pos == 0) {
                outRect.right = Sizes.dpToPxExt(8);
                outRect.left = Sizes.dpToPxExt(10);
            } else if (pos == adapter.getItemCount() - 1) {

                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(10);
            } else {
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(8);
            }

        }
    }

}
