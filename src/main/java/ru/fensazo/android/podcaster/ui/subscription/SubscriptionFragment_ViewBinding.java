/*
 * Connects SubscriptionFragment to its layout. The constructor finds the title view and the back
 * button, casts them to their widget types and stores them in the fragment. It also attaches
 * debounced click listeners that call exit() and subscribe(). unbind() undoes this in reverse and
 * may run only once.
 */
package ru.fensazo.android.podcaster.ui.subscription;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SubscriptionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SubscriptionFragment target;

  private View backButtonView;

  private View subscribeView;

  /**
   * The required-view lookups throw if an id is missing from the source view, so a layout without
   * title, back_button or subscribe fails here rather than later.
   */
  public SubscriptionFragment_ViewBinding(final SubscriptionFragment target, View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", CoreTextView.class);
    View view;
    // One lookup serves both the backButton field and the exit click listener, and the view is
    // kept so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'exit'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", AppCompatImageView.class);
    backButtonView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call exit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.subscribe, "method 'subscribe'");
    subscribeView = view;
    // The subscribe view is only kept for its listener and is not stored in the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribe();
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionFragment target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.backButton = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    subscribeView.setOnClickListener(null);
    subscribeView = null;

    super.unbind();
  }
}
