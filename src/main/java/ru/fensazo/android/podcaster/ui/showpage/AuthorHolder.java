/*
 * Holds the views of one author row, looked up once in the constructor and refilled by bind each
 * time RecyclerView reuses the row. bind shows the author's name and subtitle and a circle-cropped
 * image, and hides the separator line when it is told the row is last.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.basemodels.PodcastAuthor;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class AuthorHolder extends RecyclerView.ViewHolder {

    /**
     * The author most recently bound, replaced on each reuse of the holder.
     */
    PodcastAuthor author;

    private final CoreTextView title;
    private final CoreTextView subtitle;
    private final CoreImageView image;
    private final View line;

    public void bind(PodcastAuthor author, boolean isLast) {

        this.author = author;

        title.setText(author.getName());
        subtitle.setText(author.getSubtitle());

        // The URL comes from whatever Image.getProperImage picks out of the author's image data.
        String resUrl = Image.getProperImage(author.getImage()).getUrl();
        image.setImageUri(resUrl, RequestOptions.circleCropTransform());

        // GONE rather than INVISIBLE, so the last row takes no space for the separator.
        line.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    public AuthorHolder(@NonNull View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);
        image = itemView.findViewById(R.id.image);

        line = itemView.findViewById(R.id.line);
    }
}
