/*
 * Header row for a date-grouped episode list. The title is the item view itself when that is a
 * CoreTextView, otherwise its child with id title. bind turns a day-offset code into one of four
 * labels.
 */
package ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SectionEpisodeTitleHolder extends RecyclerView.ViewHolder {

    CoreTextView title;

    public SectionEpisodeTitleHolder(View itemView) {
        super(itemView);

        if (itemView instanceof CoreTextView) {
            title = (CoreTextView) itemView;
        } else {
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * -2 is earlier, -1 this week, 0 yesterday and 1 today. Any other value leaves the previous
     * text in place, and a null offset throws when unboxed by intValue.
     */
    public void bind(Long offset) {
        switch (offset.intValue()) {
            case -2:
                title.setText(R.string.earlier);
                break;
            case -1:
                title.setText(R.string.this_week);
                break;
            case 0:
                title.setText(R.string.yesterday);
                break;
            case 1:
                title.setText(R.string.today);
                break;
        }
    }
}
