/*
 * Connects a PlayerScreen to its views. The constructor finds the pager and the circles layout by
 * id, sends clicks on the circles to circleClick and clicks on the collapse control to collapse.
 * unbind() clears the fields and removes both click listeners. A missing required view makes the
 * constructor throw, and a second unbind() throws IllegalStateException.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.SmartViewPager;

public class PlayerScreen_ViewBinding implements Unbinder {
  private PlayerScreen target;

  /**
   * Kept only so that unbind can remove the click listeners set on these views.
   */
  private View circlesView;
  private View collapseView;

  public PlayerScreen_ViewBinding(PlayerScreen target) {
    // Uses the target itself as the root for the view lookups.
    this(target, target);
  }

  public PlayerScreen_ViewBinding(final PlayerScreen target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pages, "field 'pager'", SmartViewPager.class);
    view = Utils.findRequiredView(source, R.id.circles, "field 'circlesLayout' and method 'circleClick'");
    target.circlesLayout = Utils.castView(view, R.id.circles, "field 'circlesLayout'", LinearLayout.class);
    circlesView = view;
    // DebouncingOnClickListener drops a click that arrives immediately after another debounced
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.circleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.collapse_player, "method 'collapse'");
    collapseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collapse();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.circlesLayout = null;

    circlesView.setOnClickListener(null);
    circlesView = null;
    collapseView.setOnClickListener(null);
    collapseView = null;
  }
}
