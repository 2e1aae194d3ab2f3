/*
 * Base view holder for a search section; it looks up the list widget with id list, which stays
 * null in layouts without that view.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.BaseListWidget;

public class SearchSectionHolder extends RecyclerView.ViewHolder {

    public BaseListWidget ownersListWidget;

    public SearchSectionHolder(View itemView) {
        super(itemView);
        this.ownersListWidget = itemView.findViewById(R.id.list);
    }
}
