/*
 * RecyclerView adapter over its own list of reviews: the constructor and refreshAdapter copy the
 * caller's elements in, so later changes to the caller's list show only after the next
 * refreshAdapter, which redraws every row. Each row is inflated from review_item, its four text
 * views are found once in ReviewHolder, and binding fills them, turning the rating into five star
 * characters and the seconds timestamp into a Russian day, month and year.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.basemodels.EpisodeReview;

/**
 * One review_item row per review: author, stars out of five, date and text.
 */
public class EpisodesReviewAdapter extends RecyclerView.Adapter<EpisodesReviewAdapter.ReviewHolder> {
    /**
     * One formatter is reused for every row; SimpleDateFormat is not thread-safe, so binding must
     * stay on one thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", new Locale("ru"));
    private final List<EpisodeReview> reviews = new ArrayList<>();

    /**
     * A null list throws here, as ArrayList.addAll needs a collection.
     */
    public EpisodesReviewAdapter(List<EpisodeReview> reviews) {
        this.reviews.addAll(reviews);
    }

    public void refreshAdapter(List<EpisodeReview> reviews) {
        this.reviews.clear();
        this.reviews.addAll(reviews);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ReviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.review_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewHolder holder, int position) {
        EpisodeReview review = reviews.get(position);
        holder.author.setText(review.getAuthor());
        StringBuilder stars = new StringBuilder();
        // Rating 3 gives ★★★☆☆; 0 or below gives five hollow stars, and above 5 still gives only
        // five filled ones.
        for (int i = 1; i <= 5; i++) {
            stars.append(i <= review.getRating() ? '★' : '☆');
        }
        holder.rating.setText(stars);
        // created_at is in seconds.
        holder.date.setText(dateFormat.format(new Date(review.getCreatedAt() * 1000)));
        holder.text.setText(review.getText());
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    static class ReviewHolder extends RecyclerView.ViewHolder {
        final CoreTextView author;
        final CoreTextView rating;
        final CoreTextView date;
        final CoreTextView text;

        ReviewHolder(View itemView) {
            super(itemView);
            author = itemView.findViewById(R.id.review_author);
            rating = itemView.findViewById(R.id.review_rating);
            date = itemView.findViewById(R.id.review_date);
            text = itemView.findViewById(R.id.review_text);
        }
    }
}
