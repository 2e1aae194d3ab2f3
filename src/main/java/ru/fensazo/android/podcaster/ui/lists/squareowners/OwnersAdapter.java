/*
 * Adapter for podcast-owner cards, with an optional extra bottom-space row after the owners. The
 * public owners list is changed directly by addOwner, removeOwner, addOwners and clear. Rows are
 * built by OwnerHolder, either a normal card from itemViewId or a bare holder for the bottom-space
 * row. The adapter registers on EventBus when created and redraws all rows on
 * RefreshSubscriptionsEvent; OwnersList ties that registration to its own attach state. Taps on a
 * row go to the listener together with gaTemplate.
 */
package ru.fensazo.android.podcaster.ui.lists.squareowners;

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
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.events.RefreshSubscriptionsEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.ClickableRecyclerAdapter;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class OwnersAdapter extends ClickableRecyclerAdapter<OwnerHolder> {
    public List<PodcastOwner> owners = new ArrayList<>();
    public boolean hasBottomSpace = false;
    OnItemTemplateClickListener<PodcastOwner> onItemClickListener;
    public boolean dynamic = false;
    /**
     * Number of columns used to size the square image when dynamic is set.
     */
    public int dynamicColumn = 2;
    public String template;
    public String gaTemplate;
    /**
     * Layout for owner rows; setItemViewId affects only holders created after the call.
     */
    private int itemViewId = R.layout.square_podcast_owner_layout;

    public OwnersAdapter() {
        EventBus.getDefault().register(this);
        // Stable ids come from getItemId: the owner id, or -1 for the bottom-space row.
        setHasStableIds(true);
    }

    public int getRealItemCount() {
        return owners.size();
    }

    /**
     * Does not notify, so the caller must refresh the view.
     */
    public void clear() {
        owners.clear();
    }

    public void setOnItemClickListener(OnItemTemplateClickListener<PodcastOwner> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Owners match when their ids are equal and their types are equal or either type is 0.
     * Example: {id 5, type 0} matches {id 5, type 2}. Only the first match is removed, and the
     * full refresh runs even when nothing matched and pos is still -1.
     */
    public void removeOwner(PodcastOwner owner) {
        int pos = -1;
        for (PodcastOwner cmp : owners) {
            if ((cmp.getType() == 0 || owner.getType() == 0 || cmp.getType() == owner.getType()) && cmp.getId() == owner.getId()) {
                pos = owners.indexOf(cmp);
                owners.remove(pos);
                break;
            }
        }

        Log.e("remove", pos + "");
        notifyDataSetChanged();
    }

    /**
     * Uses the same id and type rule; a match returns with no change, and a new owner goes to the
     * front.
     */
    public void addOwner(PodcastOwner owner) {
        for (PodcastOwner cmp : owners) {
            if ((cmp.getType() == 0 || owner.getType() == 0 || cmp.getType() == owner.getType()) && cmp.getId() == owner.getId()) {
                return;
            }
        }
        owners.add(0, owner);
        Log.e("add", "add");
        notifyDataSetChanged();
    }

    public interface OnItemTemplateClickListener<T> {
        void onItemClick(T item, String template);
    }

    @Override
    public void onItemClick(OwnerHolder ownerHolder) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(ownerHolder.ownerObject, gaTemplate);
    }

    @Override
    public boolean onLongItemClick(OwnerHolder ownerHolder) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the trailing bottom-space item
        if (hasBottomSpace && position >= owners.size()) {
            return -1;
        }
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    public void setItemViewId(int itemViewId) {
        this.itemViewId = itemViewId;
    }

    @Override
    public OwnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The -1 type from getItemViewType gets the bottom_space layout and the bare holder.
        if (viewType == -1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_space, parent, false);
            return new OwnerHolder(v, true);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemViewId, parent, false);
            return new OwnerHolder(v);
        }
    }

    /**
     * Uses contains, so duplicates are judged by PodcastOwner.equals, not by the id and type rule.
     * Example: with 3 owners and 2 new ones, positions 3 and 4 are notified.
     */
    public void addOwners(List<PodcastOwner> owners) {
        int size = this.owners.size();
        int fullCount = 0;
        for (PodcastOwner owner : owners) {
            if (!this.owners.contains(owner)) {
                this.owners.add(owner);
                fullCount++;
            }
        }

        notifyItemRangeChanged(size, fullCount);
    }

    @Override
    public long getItemId(int position) {
        if (hasBottomSpace && position >= owners.size()) return -1;
        return owners.get(position).getId();
    }

    @Override
    public void onBindViewHolder(OwnerHolder holder, int position) {
        // The bottom-space holder has no views, so it is not bound.
        if (hasBottomSpace && position >= owners.size()) return;

        holder.bind(owners.get(position));

        if (dynamic) {
            // Screen width minus 40 plus 10 per gap between columns, shared by the columns. With 2
            // columns, 40 + 1 * 10 = 50 goes to dpToPxExt; if that yields 150 on a 1080-wide
            // screen, each side is (1080 - 150) / 2 = 465. imageContainer must exist in the layout
            // when dynamic is set.
            holder.imageContainer.getLayoutParams().height = (Sizes.getScreenSize().x - Sizes.dpToPxExt(40 + (dynamicColumn - 1) * 10)) / dynamicColumn;
            holder.imageContainer.getLayoutParams().width = (Sizes.getScreenSize().x - Sizes.dpToPxExt(40 + (dynamicColumn - 1) * 10)) / dynamicColumn;
            Log.e("getHeight", dynamicColumn + " " + holder.imageContainer.getLayoutParams().height + " " + Sizes.getScreenSize().x + " " + Sizes.dpToPxExt(10));
            holder.imageContainer.requestLayout();
        }
        // Set on each bind; onItemClick reads holder.ownerObject at tap time.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(holder);
        });

        // Hides the divider under the last owner row, even when a bottom-space row follows it.
        if (holder.bottomLine != null)
            holder.bottomLine.setVisibility(position == owners.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return owners.size() + (hasBottomSpace ? 1 : 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSubscriptions(RefreshSubscriptionsEvent refreshSubscriptionsEvent) {
        notifyDataSetChanged();
    }

}
