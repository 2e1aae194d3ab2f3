/*
 * Fills a PlayerPlaylistScreen's playlist field with the FocusedRecyclerView found by id inside
 * the source view, and unbind() sets that field back to null. A second unbind() throws
 * IllegalStateException because target is already null.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster_core.R;

public class PlayerPlaylistScreen_ViewBinding implements Unbinder {
  private PlayerPlaylistScreen target;

  public PlayerPlaylistScreen_ViewBinding(PlayerPlaylistScreen target, View source) {
    this.target = target;

    target.playlist = Utils.findRequiredViewAsType(source, R.id.playlist, "field 'playlist'", FocusedRecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayerPlaylistScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playlist = null;
  }
}
