/*
 * Connects the views of a PodcastInfoFragment layout to the fragment's fields and routes clicks to
 * its handler methods. The constructor looks up each view by id and fails if a required view is
 * missing or has the wrong type. For each clickable view it keeps the view in a private field and
 * attaches a DebouncingOnClickListener that calls the matching method on the target. unbind
 * reverses this by clearing the target's view fields, removing the listeners from the kept views
 * and nulling them, and it may run only once.
 */
package ru.fensazo.android.podcaster.ui.podcast;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.kikt.view.CustomRatingBar;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreButton;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.EmojiCoreTextView;

public class PodcastInfoFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PodcastInfoFragment target;

  /**
   * Each of these View fields holds a view that was given a click listener in the constructor,
   * kept only so unbind can detach that listener.
   */
  private View view2130903258;

  private View view2130903199;

  private View view2130903253;

  private View view2130903118;

  private View view2130903254;

  private View view2130903131;

  private View view2130903193;

  private View view2130903305;

  private View view2130903263;

  /**
   * Passes the fragment and root view to the base binding first, so its bindings are in place
   * before this class binds its own views.
   */
  public PodcastInfoFragment_ViewBinding(final PodcastInfoFragment target, View source) {
    super(target, source);
    this.target = target;

    // Reused for every clickable view: found once, cast into a target field where the fragment has
    // one, saved into its private field, then given a listener.
    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CoreImageView.class);
    target.totalRating = Utils.findRequiredViewAsType(source, R.id.total_rating, "field 'totalRating'", CoreTextView.class);
    target.rateText = Utils.findRequiredViewAsType(source, R.id.rate_text, "field 'rateText'", CoreTextView.class);
    target.ratingContainer = Utils.findRequiredView(source, R.id.rating_container, "field 'ratingContainer'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    // The owner view is both a field and a click target, so it is looked up untyped and then cast
    // with castView, which fails on a type mismatch.
    view = Utils.findRequiredView(source, R.id.owner, "field 'owner' and method 'clickOwner'");
    target.owner = Utils.castView(view, R.id.owner, "field 'owner'", CoreTextView.class);
    view2130903258 = view;
    // ButterKnife's DebouncingOnClickListener suppresses repeat clicks that arrive before the
    // first has been handled, then doClick forwards to clickOwner on the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOwner();
      }
    });
    target.time = Utils.findRequiredViewAsType(source, R.id.left_time, "field 'time'", CoreTextView.class);
    target.firstRus = Utils.findRequiredViewAsType(source, R.id.first_rus, "field 'firstRus'", EmojiCoreTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", CoreTextView.class);
    // testContainer is a plain View field, so no cast is needed before storing it.
    view = Utils.findRequiredView(source, R.id.test_container, "field 'testContainer' and method 'testClick'");
    target.testContainer = view;
    view2130903193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'play'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", CoreButton.class);
    view2130903253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    target.playText = Utils.findRequiredViewAsType(source, R.id.play_text, "field 'playText'", CoreTextView.class);
    // The view with id play_button feeds the trailerButton field and calls playTrailer, while the
    // view with id play feeds play and calls play(). Any layout change must keep these two
    // id-to-handler pairs apart.
    view = Utils.findRequiredView(source, R.id.play_button, "field 'trailerButton' and method 'playTrailer'");
    target.trailerButton = view;
    view2130903254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playTrailer();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_button, "field 'download' and method 'downloadClick'");
    target.download = Utils.castView(view, R.id.download_button, "field 'download'", CoreImageView.class);
    view2130903118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadClick();
      }
    });
    // downloadProgress is an untyped View found by progressLayout, whereas progressBar is looked
    // up by the progress id and must be a ProgressBar.
    target.downloadProgress = Utils.findRequiredView(source, R.id.progressLayout, "field 'downloadProgress'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.more_button, "field 'moreButton' and method 'moreClick'");
    target.moreButton = Utils.castView(view, R.id.more_button, "field 'moreButton'", CoreTextView.class);
    view2130903199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreClick();
      }
    });
    target.descTitle = Utils.findRequiredViewAsType(source, R.id.desc_title, "field 'descTitle'", CoreTextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.customStars, "field 'ratingBar'", CustomRatingBar.class);
    target.reviews = Utils.findRequiredViewAsType(source, R.id.reviews, "field 'reviews'", RecyclerView.class);
    target.reviewsContainer = Utils.findRequiredView(source, R.id.reviewsContainer, "field 'reviewsContainer'");
    view = Utils.findRequiredView(source, R.id.all_reviews, "field 'allReviews' and method 'allReviews'");
    target.allReviews = view;
    view2130903131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allReviews();
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", CoreTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // shareButton and play_time_container get no target field; the fragment only hears about them
    // through share and playFull.
    view = Utils.findRequiredView(source, R.id.shareButton, "method 'share'");
    view2130903305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_time_container, "method 'playFull'");
    view2130903263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFull();
      }
    });
  }

  /**
   * The first call nulls target, so a second call throws IllegalStateException. The local copy is
   * used for clearing after that.
   */
  @Override
  public void unbind() {
    PodcastInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.totalRating = null;
    target.rateText = null;
    target.ratingContainer = null;
    target.title = null;
    target.owner = null;
    target.time = null;
    target.firstRus = null;
    target.description = null;
    target.testContainer = null;
    target.play = null;
    target.playText = null;
    target.trailerButton = null;
    target.download = null;
    target.downloadProgress = null;
    target.progressBar = null;
    target.moreButton = null;
    target.descTitle = null;
    target.ratingBar = null;
    target.reviews = null;
    target.reviewsContainer = null;
    target.allReviews = null;
    target.appBarLayout = null;
    target.toolbarTitle = null;
    target.toolbar = null;

    // Removing each listener drops the reference it holds to the fragment. super.unbind runs last
    // so the base binding clears its part after this class.
    view2130903258.setOnClickListener(null);
    view2130903258 = null;
    view2130903193.setOnClickListener(null);
    view2130903193 = null;
    view2130903253.setOnClickListener(null);
    view2130903253 = null;
    view2130903254.setOnClickListener(null);
    view2130903254 = null;
    view2130903118.setOnClickListener(null);
    view2130903118 = null;
    view2130903199.setOnClickListener(null);
    view2130903199 = null;
    view2130903131.setOnClickListener(null);
    view2130903131 = null;
    view2130903305.setOnClickListener(null);
    view2130903305 = null;
    view2130903263.setOnClickListener(null);
    view2130903263 = null;

    super.unbind();
  }
}
