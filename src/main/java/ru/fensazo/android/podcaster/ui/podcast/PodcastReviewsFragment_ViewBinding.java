/*
 * Binds the title, reviews and reviewsContainer fields of PodcastReviewsFragment to their views by
 * id. It fails if any view is missing or, for the first two, has the wrong type. unbind clears all
 * three fields, throws IllegalStateException on a second call, then lets the base binding clear
 * its own.
 */
package ru.fensazo.android.podcaster.ui.podcast;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class PodcastReviewsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PodcastReviewsFragment target;

  public PodcastReviewsFragment_ViewBinding(PodcastReviewsFragment target, View source) {
    super(target, source);
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    target.reviews = Utils.findRequiredViewAsType(source, R.id.reviews, "field 'reviews'", RecyclerView.class);
    target.reviewsContainer = Utils.findRequiredView(source, R.id.reviewsContainer, "field 'reviewsContainer'");
  }

  @Override
  public void unbind() {
    PodcastReviewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.reviews = null;
    target.reviewsContainer = null;

    super.unbind();
  }
}
