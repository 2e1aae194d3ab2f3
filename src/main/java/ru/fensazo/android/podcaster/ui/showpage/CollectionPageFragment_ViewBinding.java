package ru.fensazo.android.podcaster.ui.showpage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

/**
 * Connects CollectionPageFragment's annotated fields to views in the given layout, checking each
 * view's id and type, and routes clicks on button_play to playClick. unbind reverses this by
 * clearing every field, removing the click listener, and then letting the base binding clean up
 * its own. A second unbind throws, because the target reference is cleared on the first one.
 */
public class CollectionPageFragment_ViewBinding extends BaseFragment_ViewBinding {

  private CollectionPageFragment target;

  /**
   * Keeps the play button view so unbind can detach its click listener after the fragment's fields
   * are nulled.
   */
  private View view7f0a0074;

  @UiThread
  public CollectionPageFragment_ViewBinding(CollectionPageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CoreImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", CoreTextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", CoreImageView.class);
    target.owner = Utils.findRequiredViewAsType(source, R.id.owner, "field 'owner'", CoreTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.frameTint = Utils.findRequiredView(source, R.id.frame_tint, "field 'frameTint'");
    target.headerLayout = Utils.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.episodesList = Utils.findRequiredViewAsType(source, R.id.episodes_list, "field 'episodesList'", EpisodesList.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    // One view serves as both the playButton field and the click source, so it is looked up once
    // and then cast.
    View view = Utils.findRequiredView(source, R.id.button_play, "field 'playButton' and method 'playClick'");
    target.playButton = Utils.castView(view, R.id.button_play, "field 'playButton'", CoreImageView.class);
    view7f0a0074 = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables, so a fast
    // double tap calls playClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClick();
      }
    });
    target.playContainer = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CollectionPageFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.toolbarTitle = null;
    target.backButton = null;
    target.owner = null;
    target.toolbar = null;
    target.frameTint = null;
    target.headerLayout = null;
    target.episodesList = null;
    target.contentLayout = null;
    target.appBarLayout = null;
    target.playButton = null;
    target.playContainer = null;

    // Removing the listener drops its reference to the fragment held by the captured target.
    view7f0a0074.setOnClickListener(null);
    view7f0a0074 = null;

    // The base class is unbound last, after this class's own fields are cleared.
    super.unbind();
  }
}
