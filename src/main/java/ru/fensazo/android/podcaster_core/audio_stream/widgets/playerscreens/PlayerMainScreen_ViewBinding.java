/*
 * Connects PlayerMainScreen to its layout. The constructor looks up each view by id, stores it in
 * the fragment's fields, and wires the play, backward and forward views to playPause, backward and
 * forward. unbind undoes all of this.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class PlayerMainScreen_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private PlayerMainScreen target;
  private View viewPlayButton;
  private View viewBackward;
  private View viewForward;

  public PlayerMainScreen_ViewBinding(PlayerMainScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredView calls throw if an id is missing from the layout, so the layout must contain
    // all nine views.
    target.podcastSlider = Utils.findRequiredViewAsType(source, R.id.podcastSlider, "field 'podcastSlider'", Slider.class);
    target.podcastImage = Utils.findRequiredViewAsType(source, R.id.podcastImage, "field 'podcastImage'", CoreImageView.class);
    target.podcastTitleCollapsed = Utils.findRequiredViewAsType(source, R.id.podcastTitleCollapsed, "field 'podcastTitleCollapsed'", CoreTextView.class);
    target.podcastTitle = Utils.findRequiredViewAsType(source, R.id.podcastTitle, "field 'podcastTitle'", CoreTextView.class);
    target.podcastCurrentTime = Utils.findRequiredViewAsType(source, R.id.podcastCurrentTime, "field 'podcastCurrentTime'", CoreTextView.class);
    target.podcastTotalTime = Utils.findRequiredViewAsType(source, R.id.podcastTotalTime, "field 'podcastTotalTime'", CoreTextView.class);
    view = Utils.findRequiredView(source, R.id.playButton, "field 'playButton' and method 'playPause'");
    target.playButton = Utils.castView(view, R.id.playButton, "field 'playButton'", AppCompatImageView.class);
    viewPlayButton = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to the fragment
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.backward, "field 'backward' and method 'backward'");
    target.backward = Utils.castView(view, R.id.backward, "field 'backward'", AppCompatImageView.class);
    viewBackward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backward();
      }
    });
    view = Utils.findRequiredView(source, R.id.forward, "field 'forward' and method 'forward'");
    target.forward = Utils.castView(view, R.id.forward, "field 'forward'", AppCompatImageView.class);
    viewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forward();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerMainScreen target = this.target;
    // A second unbind throws instead of silently doing nothing.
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

    // Clearing the listeners stops the views from holding the fragment through the click
    // callbacks.
    viewPlayButton.setOnClickListener(null);
    viewPlayButton = null;
    viewBackward.setOnClickListener(null);
    viewBackward = null;
    viewForward.setOnClickListener(null);
    viewForward = null;
  }
}
