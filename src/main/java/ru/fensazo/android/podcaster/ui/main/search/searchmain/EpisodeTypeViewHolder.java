/*
 * Fills one row of the episode type strip: bind maps a type string to a title string and a local
 * drawable, and keeps the string so a click can report it.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchmain;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class EpisodeTypeViewHolder extends RecyclerView.ViewHolder {

    String type;
    final CoreTextView title;
    final View background;
    final CoreImageView image;

    public void bind(String type) {
        this.type = type;
        // The type string is first turned into an index from 0 to 3, or -1 for anything else, and
        // the second switch picks the resources from that index. For example, "lecture" gives 1,
        // which shows the lectures title and the lecture drawable. A null type throws
        // NullPointerException at the string switch.
        int id = -1;
        switch (type) {
            case "podcast":
                id = 0;
                break;
            case "lecture":
                id = 1;
                break;
            case "article":
                id = 2;
                break;
            case "summary":
                id = 3;
                break;
        }
        // An unknown type matches no case, so the title and image keep whatever an earlier bind
        // put there, and only the stored type changes.
        switch (id) {
            case 0:
                title.setText(itemView.getResources().getString(R.string.podcasts));
                image.setImageLocal(R.drawable.podcasts, CoreImageView.emptyOptions);
                break;
            case 1:
                title.setText(itemView.getResources().getString(R.string.lectures));
                image.setImageLocal(R.drawable.lecture, CoreImageView.emptyOptions);
                break;
            case 2:
                title.setText(itemView.getResources().getString(R.string.articles));
                image.setImageLocal(R.drawable.articles, CoreImageView.emptyOptions);
                break;
            case 3:
                title.setText(itemView.getResources().getString(R.string.summaries));
                image.setImageLocal(R.drawable.summary, CoreImageView.emptyOptions);
                break;
        }
    }

    public EpisodeTypeViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        background = itemView.findViewById(R.id.background);
        image = itemView.findViewById(R.id.image);
    }
}
