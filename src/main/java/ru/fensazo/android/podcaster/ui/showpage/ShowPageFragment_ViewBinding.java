/*
 * Wires a ShowPageFragment to its inflated layout through ButterKnife. The constructor looks up
 * each required view by id and stores it in the fragment's fields. It also attaches debounced
 * click listeners that forward taps on the owner, trailer, more, subscribe, play and share views
 * to the fragment's handler methods. Those clickable views are also kept in this object's own
 * fields so that unbind can strip their listeners. Binding happens once, in the constructor;
 * unbind may then run once, after which the fragment's view fields are null and a second call
 * throws.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreButton;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

/**
 * Extends the base fragment binding, so binding and unbinding of views declared on the base
 * fragment are left to super.
 */
public class ShowPageFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being bound; unbind sets it to null, which also serves as the already-unbound flag.
   */
  private ShowPageFragment target;

  /**
   * Clickable views are kept here, one per listener, so unbind can detach listeners that capture
   * the fragment even after the fragment's own fields are cleared.
   */
  private View view7f0a01cb;

  private View view7f0a02ab;

  private View view7f0a0184;

  private View view7f0a0273;

  private View view7f0a01e5;

  private View view7f0a0247;

  public ShowPageFragment_ViewBinding(final ShowPageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent from the layout or the view has another type. A layout edit that drops one of these
    // ids therefore fails at bind time rather than later with a null.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CoreImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", CoreTextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", CoreImageView.class);
    // Views that are both a field and a click target are fetched untyped first and then cast, so
    // the same View object can be remembered for listener removal.
    view = Utils.findRequiredView(source, R.id.owner, "field 'owner' and method 'rightholderClick'");
    target.owner = Utils.castView(view, R.id.owner, "field 'owner'", CoreTextView.class);
    view7f0a01cb = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // handled, so a quick double tap calls rightholderClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightholderClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // frameTint and headerLayout are bound as plain View, so no type check applies to them.
    target.frameTint = Utils.findRequiredView(source, R.id.frame_tint, "field 'frameTint'");
    target.headerLayout = Utils.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.authorsList = Utils.findRequiredViewAsType(source, R.id.authors_list, "field 'authorsList'", RecyclerView.class);
    target.episodesList = Utils.findRequiredViewAsType(source, R.id.episodes_list, "field 'episodesList'", EpisodesList.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.descriptionContainer = Utils.findRequiredViewAsType(source, R.id.description_container, "field 'descriptionContainer'", RelativeLayout.class);
    target.episodesType = Utils.findRequiredViewAsType(source, R.id.episodes_type, "field 'episodesType'", CoreTextView.class);
    view = Utils.findRequiredView(source, R.id.trailer_button, "field 'trailerButton' and method 'openTrailer'");
    target.trailerButton = Utils.castView(view, R.id.trailer_button, "field 'trailerButton'", CoreTextView.class);
    view7f0a02ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTrailer();
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", CoreTextView.class);
    view = Utils.findRequiredView(source, R.id.more_button, "field 'moreButton' and method 'moreClick'");
    target.moreButton = Utils.castView(view, R.id.more_button, "field 'moreButton'", CoreTextView.class);
    view7f0a0184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.subscribeButton, "field 'subscribeButton' and method 'follow'");
    target.subscribeButton = Utils.castView(view, R.id.subscribeButton, "field 'subscribeButton'", CoreButton.class);
    view7f0a0273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'playClick'");
    target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", CoreImageView.class);
    view7f0a01e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClick();
      }
    });
    // The share button is bound only for its click handler and no fragment field receives it. This
    // is why unbind nulls no field for it but still detaches its listener.
    view = Utils.findRequiredView(source, R.id.shareButton, "method 'share'");
    view7f0a0247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  public void unbind() {
    ShowPageFragment target = this.target;
    // Rejecting a second call keeps the listener-removal steps below from dereferencing view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view references lets the view hierarchy be collected while the
    // fragment instance itself stays alive.
    target.image = null;
    target.title = null;
    target.toolbarTitle = null;
    target.backButton = null;
    target.owner = null;
    target.toolbar = null;
    target.frameTint = null;
    target.headerLayout = null;
    target.authorsList = null;
    target.episodesList = null;
    target.contentLayout = null;
    target.appBarLayout = null;
    target.descriptionContainer = null;
    target.episodesType = null;
    target.trailerButton = null;
    target.description = null;
    target.moreButton = null;
    target.subscribeButton = null;
    target.playButton = null;

    // Each anonymous listener captures the fragment as target, so leaving it attached would keep
    // the fragment reachable from its views.
    view7f0a01cb.setOnClickListener(null);
    view7f0a01cb = null;
    view7f0a02ab.setOnClickListener(null);
    view7f0a02ab = null;
    view7f0a0184.setOnClickListener(null);
    view7f0a0184 = null;
    view7f0a0273.setOnClickListener(null);
    view7f0a0273 = null;
    view7f0a01e5.setOnClickListener(null);
    view7f0a01e5 = null;
    view7f0a0247.setOnClickListener(null);
    view7f0a0247 = null;

    // The base binding is unbound last, after this class's own references are gone.
    super.unbind();
  }
}
