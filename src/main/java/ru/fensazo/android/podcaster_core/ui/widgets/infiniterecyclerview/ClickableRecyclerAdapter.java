/*
 * Base RecyclerView adapter with abstract click and long-click hooks that take the touched view
 * holder.
 */
package ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract void onItemClick(@NonNull VH holder);
    public abstract boolean onLongItemClick(@NonNull VH holder);

    @Override
    public long getItemId(int position) {
        // Every position returns -1, the same as RecyclerView.NO_ID, so items have no stable IDs.
        return -1;
    }
}
