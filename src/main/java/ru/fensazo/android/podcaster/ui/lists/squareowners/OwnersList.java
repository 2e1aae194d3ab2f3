/*
 * A horizontally scrolling list of podcast owners built on InfiniteRecyclerView. Every constructor
 * runs init, which sets a horizontal LinearLayoutManager and adds a spacing decoration. It also
 * ties the adapter's EventBus registration to the list's attach state. Owners arrive through
 * addOwners into the list's own adapter, which OwnersListWidget installs. load starts a request
 * through the request and callback inherited from InfiniteRecyclerView.
 */
package ru.fensazo.android.podcaster.ui.lists.squareowners;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.List;

import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.ui.widgets.CustomSnapHelper;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.InfiniteRecyclerView;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class OwnersList extends InfiniteRecyclerView {


    /**
     * Created with the list but not installed here; the containing widget calls
     * setAdapter(adapter).
     */
    public OwnersAdapter adapter = new OwnersAdapter();
    SnapHelper snapHelper;
    RecyclerView.ItemDecoration decoration = new SpaceItemDecoration();

    public OwnersList(Context context) {
        super(context);
        init();
    }

    public OwnersList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OwnersList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(decoration);
        // The adapter registers on EventBus when created; it stays there only while this list is shown.
        addOnAttachStateChangeListener(new EventBusWhileAttached(adapter));
    }

    /**
     * Attaches a CustomSnapHelper only once; later calls do nothing.
     */
    public void setSnapHelper() {
        if (snapHelper == null) {
            snapHelper = new CustomSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }
    }

    public void removeDecoration() {
        // Any exception from the removal is swallowed, so a repeated call has no visible effect.
        try {
            removeItemDecoration(decoration);
        } catch (Exception ignored) {
        }
    }

    public void load() {
        request.send(requestCallback);
    }

    public void addOwners(List<PodcastOwner> owners) {
        adapter.addOwners(owners);
    }

    /**
     * Gives the first item 10 on its left, the last item 10 on its right and 8 on every other
     * side, so neighbours sit 16 apart. Example with three owners: 10/8, 8/8, 8/10. When the
     * adapter has a bottom-space row, that row counts as the last item.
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
