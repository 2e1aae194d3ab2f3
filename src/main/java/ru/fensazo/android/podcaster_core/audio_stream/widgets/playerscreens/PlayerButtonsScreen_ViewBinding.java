/*
 * Connects PlayerButtonsScreen to its inflated layout. The constructor looks up three views by id,
 * stores them in the fragment's fields and hooks the playlist and more buttons to the fragment's
 * click methods. unbind reverses this and may run only once per instance.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class PlayerButtonsScreen_ViewBinding implements Unbinder {
  private PlayerButtonsScreen target;

  /**
   * The clicked views are kept here so unbind can detach their listeners after the fragment's
   * fields are nulled.
   */
  private View view7f080228;

  private View view7f080222;

  @UiThread
  public PlayerButtonsScreen_ViewBinding(final PlayerButtonsScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the quoted text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.playlist_button, "field 'playlistButton' and method 'clickPlaylist'");
    target.playlistButton = Utils.castView(view, R.id.playlist_button, "field 'playlistButton'", CoreImageView.class);
    view7f080228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener holds the fragment, which is why unbind must remove it.
        target.clickPlaylist();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_button, "field 'moreButton' and method 'clickDots'");
    target.moreButton = Utils.castView(view, R.id.more_button, "field 'moreButton'", CoreImageView.class);
    view7f080222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDots();
      }
    });
    // speed_button is bound only as a field; no click handler is attached here.
    target.speedButton = Utils.findRequiredViewAsType(source, R.id.speed_button, "field 'speedButton'", CoreTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerButtonsScreen target = this.target;
    // A second unbind throws, so the caller must drop this Unbinder after one call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playlistButton = null;
    target.moreButton = null;
    target.speedButton = null;

    view7f080228.setOnClickListener(null);
    view7f080228 = null;
    view7f080222.setOnClickListener(null);
    view7f080222 = null;
  }
}
