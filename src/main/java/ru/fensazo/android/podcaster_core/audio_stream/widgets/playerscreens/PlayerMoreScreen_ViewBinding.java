/*
 * Connects a PlayerMoreScreen to its inflated layout. The constructor finds each view by id,
 * stores it in the matching target field, and makes the play, backward and forward views call
 * playPause, backward and forward on click. unbind may be called once after that. It clears the
 * fields and click listeners so the views and this object no longer hold the fragment.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class PlayerMoreScreen_ViewBinding implements Unbinder {
  private PlayerMoreScreen target;

  /**
   * These three views are kept so unbind can remove their click listeners.
   */
  private View playButtonView;

  private View backwardView;

  private View forwardView;

  @UiThread
  public PlayerMoreScreen_ViewBinding(final PlayerMoreScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the description string, when the id is absent or the
    // view has another type. A layout missing any of these views therefore cannot bind.
    target.podcastSlider = Utils.findRequiredViewAsType(source, R.id.podcastSlider, "field 'podcastSlider'", Slider.class);
    target.podcastImage = Utils.findRequiredViewAsType(source, R.id.podcastImage, "field 'podcastImage'", CoreImageView.class);
    target.podcastTitleCollapsed = Utils.findRequiredViewAsType(source, R.id.podcastTitleCollapsed, "field 'podcastTitleCollapsed'", CoreTextView.class);
    target.podcastTitle = Utils.findRequiredViewAsType(source, R.id.podcastTitle, "field 'podcastTitle'", CoreTextView.class);
    target.podcastCurrentTime = Utils.findRequiredViewAsType(source, R.id.podcastCurrentTime, "field 'podcastCurrentTime'", CoreTextView.class);
    target.podcastTotalTime = Utils.findRequiredViewAsType(source, R.id.podcastTotalTime, "field 'podcastTotalTime'", CoreTextView.class);
    view = Utils.findRequiredView(source, R.id.playButton, "field 'playButton' and method 'playPause'");
    target.playButton = Utils.castView(view, R.id.playButton, "field 'playButton'", AppCompatImageView.class);
    playButtonView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread re-enables
    // clicks after the previous one, so a fast double tap calls playPause once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.playPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.backward, "field 'backward' and method 'backward'");
    target.backward = Utils.castView(view, R.id.backward, "field 'backward'", AppCompatImageView.class);
    backwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backward();
      }
    });
    view = Utils.findRequiredView(source, R.id.forward, "field 'forward' and method 'forward'");
    target.forward = Utils.castView(view, R.id.forward, "field 'forward'", AppCompatImageView.class);
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.forward();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerMoreScreen target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.podcastSlider = null;
    target.podcastImage = null;
    target.podcastTitleCollapsed = null;
    target.podcastTitle = null;
    target.podcastCurrentTime = null;
    target.podcastTotalTime = null;
    target.playButton = null;
    target.backward = null;
    target.forward = null;

    // Removing the listeners drops the reference the views hold to the fragment through them.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    backwardView.setOnClickListener(null);
    backwardView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
  }
}
