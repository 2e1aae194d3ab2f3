/*
 * Feeds MixHolder rows from a list of MixObject items, with an optional empty spacer row after the
 * last item. Items can be added or removed one at a time with type-aware matching, appended in
 * bulk or cleared, and each change except clear notifies the RecyclerView. The adapter registers
 * itself on the default EventBus when it is built and redraws every row on a subscription refresh
 * event. Row clicks reach the listener with the item and gaTemplate.
 */
package ru.fensazo.android.podcaster.ui.lists.mixlist;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.basemodels.MixObject;
import ru.fensazo.android.podcaster_core.events.RefreshSubscriptionsEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.ClickableRecyclerAdapter;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class MixAdapter extends ClickableRecyclerAdapter<MixHolder> {
    public List<MixObject> items = new ArrayList<>();
    /**
     * Добавляет в конец списка пустой элемент-отступ
     */
    public boolean hasBottomSpace = false;
    public boolean dynamic = false;
    public int dynamicColumn = 2;

    private int itemViewId = R.layout.square_podcast_owner_layout;
    OnItemTemplateClickListener<MixObject> onItemClickListener;
    public String template;
    public String gaTemplate;

    public MixAdapter() {
        EventBus.getDefault().register(this);
        setHasStableIds(true);
    }

    public int getRealItemCount() {
        return items.size();
    }

    public void clear() {
        // Empties the list without notifying, so the caller has to refresh the RecyclerView itself
        // afterwards.
        items.clear();
    }

    public void setOnItemClickListener(OnItemTemplateClickListener<MixObject> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void removeObject(MixObject mixObject) {
        int index = -1;
        for (MixObject mixObject1 : items) {
            // Type 0 on either side acts as a wildcard, so then only the ids must match. An item
            // of type 2 and id 5 is removed by a request of type 0 and id 5, but not by one of
            // type 3. Only the first match is removed.
            if ((mixObject1.getType() == 0 || mixObject.getType() == 0 || mixObject1.getType() == mixObject.getType()) && mixObject1.getId() == mixObject.getId()) {
                index = items.indexOf(mixObject1);
                items.remove(index);
                break;
            }
        }
        Log.e("remove", index + "");
        notifyDataSetChanged();
    }

    public void addOwner(MixObject mixObject) {
        for (MixObject mixObject1 : items)
            if ((mixObject1.getType() == 0 || mixObject.getType() == 0 || mixObject1.getType() == mixObject.getType()) && mixObject1.getId() == mixObject.getId()) {
                return;
            }
        // Uses the same match rule as removeObject; a new item goes to the top of the list.
        items.add(0, mixObject);
        Log.e("add", "add");
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(MixHolder mixHolder) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(mixHolder.ownerObject, gaTemplate);
    }

    public interface OnItemTemplateClickListener<T> {
        void onItemClick(T mixObject, String template);
    }

    @Override
    public int getItemViewType(int position) {
        // Each real row uses its position as its view type, so a holder is reused only at the same
        // position. The spacer after the items has type -1.
        return hasBottomSpace && position >= items.size() ? -1 : position;
    }

    public void setItemViewId(int itemViewId) {
        this.itemViewId = itemViewId;
    }

    @Override
    public MixHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MixHolder holder;
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_space, parent, false);
            holder = new MixHolder(view, true);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemViewId, parent, false);
            holder = new MixHolder(view);
        }
        return holder;
    }

    public void addOwners(List<MixObject> newItems) {
        int count = items.size();
        int updated = 0;
        for (MixObject mixObject : newItems) {
            if (!items.contains(mixObject)) {
                items.add(mixObject);
                updated++;
            }
        }
        // Only items not already present by equals are appended. With 10 items and 3 new ones, one
        // of them a duplicate, this notifies 2 insertions starting at position 10.
        notifyItemRangeInserted(count, updated);
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the item ids, and the spacer gets -1.
        return hasBottomSpace && position >= items.size() ? -1 : items.get(position).getId();
    }

    @Override
    public void onBindViewHolder(MixHolder holder, int position) {
        if (hasBottomSpace && position >= items.size()) return; // элемент-отступ в конце списка
        holder.bind(items.get(position));
        if (dynamic) {
            // Makes square tiles for dynamicColumn columns. The pixel value of 40 dp plus 10 dp
            // for each column after the first is taken off the screen width, and the rest is split
            // evenly. With 2 columns, a 1080-pixel screen and 150 pixels for the 50 dp, each side
            // is (1080 - 150) / 2 = 465.
            holder.imageContainer.getLayoutParams().height = (Sizes.getScreenSize().x - Sizes.dpToPxExt(40 + (dynamicColumn - 1) * 10)) / dynamicColumn;
            holder.imageContainer.getLayoutParams().width = (Sizes.getScreenSize().x - Sizes.dpToPxExt(40 + (dynamicColumn - 1) * 10)) / dynamicColumn;
            Log.e("getHeight", +dynamicColumn + " " + holder.imageContainer.getLayoutParams().height + " " + Sizes.getScreenSize().x + " " + Sizes.dpToPxExt(10));
            holder.imageContainer.requestLayout();
        }
        holder.itemView.setOnClickListener(v -> onItemClick(holder));
        // The divider is hidden only under the last real item.
        if (holder.bottomLine != null) holder.bottomLine.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSubscriptions(RefreshSubscriptionsEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongItemClick(MixHolder mixHolder) {
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasBottomSpace ? 1 : 0);
    }
}
