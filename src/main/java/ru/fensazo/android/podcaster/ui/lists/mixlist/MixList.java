/*
 * Horizontal scrolling row of mix items built on InfiniteRecyclerView. Every constructor ends in
 * init, which sets a horizontal LinearLayoutManager, adds the spacing decoration and ties the
 * adapter's EventBus registration to this view's attach state. The adapter is created with the
 * list but attached by the widget that hosts it. load sends the inherited request with its
 * callback, and addOwners hands new items to the same adapter.
 */
package ru.fensazo.android.podcaster.ui.lists.mixlist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.List;

import ru.fensazo.android.podcaster_core.basemodels.MixObject;
import ru.fensazo.android.podcaster_core.ui.widgets.CustomSnapHelper;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.InfiniteRecyclerView;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class MixList extends InfiniteRecyclerView {

    /**
     * Public so the hosting MixListWidget can pass it to setAdapter; the same instance is also
     * used by the decoration to find the last position.
     */
    public MixAdapter adapter = new MixAdapter();
    RecyclerView.ItemDecoration decoration = new SpaceItemDecoration();
    SnapHelper snapHelper;

    public MixList(Context context) {
        super(context);
        init();
    }

    public MixList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MixList(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Snapping is attached only on the first call; later calls find snapHelper set and do nothing.
     */
    public void setSnapHelper() {
        if (snapHelper == null) {
            snapHelper = new CustomSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }
    }

    /**
     * Any exception from the removal is caught and ignored, so callers learn nothing about whether
     * the decoration was present.
     */
    public void removeDecoration() {
        try {
            removeItemDecoration(decoration);
        } catch (Exception e) {

        }
    }

    public void load() {
        request.send(requestCallback);
    }


    /**
     * Spacing between neighbours is 8 + 8 = 16 dp and the outer edges get 10 dp: position 0 gets
     * 10 dp left and 8 dp right, the last position 8 dp left and 10 dp right, and any other
     * position 8 dp on each side. With a single item, the first-item branch wins (10 left, 8
     * right).
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.right = Sizes.dpToPxExt(8);
                outRect.left = Sizes.dpToPxExt(10);
            } else if (position == adapter.getItemCount() - 1) {
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(10);
            } else {
                outRect.left = Sizes.dpToPxExt(8);
                outRect.right = Sizes.dpToPxExt(8);
            }
        }
    }


    /**
     * Items are appended through the adapter; the list itself keeps no copy.
     */
    public void addOwners(List<MixObject> mixObjects) {
        adapter.addOwners(mixObjects);
    }

}
