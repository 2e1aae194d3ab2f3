/*
 * Connects SubscriptionFragment's five view fields and two click handlers, cancel and back, to the
 * inflated layout. The two clickable views each serve both as a field and as a debouncing click
 * source, and are kept so unbind can detach their listeners. unbind clears the fields, removes the
 * listeners and then releases the base bindings. It may be called only once; a second call throws
 * IllegalStateException.
 */
package ru.fensazo.android.podcaster.ui.main.profile.subscriptionactive;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SubscriptionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SubscriptionFragment target;

  /**
   * This field and the next keep the cancel and back views, the only views here with listeners.
   */
  private View view7f0a02f3;

  private View view7f0a003b;

  public SubscriptionFragment_ViewBinding(final SubscriptionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the cancelSubscription handler. castView checks the
    // view is a CoreTextView before assigning it.
    view = Utils.findRequiredView(source, R.id.cancel_subscription, "field 'cancelSubscription' and method 'cancelSubscription'");
    target.cancelSubscription = Utils.castView(view, R.id.cancel_subscription, "field 'cancelSubscription'", CoreTextView.class);
    view7f0a02f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSubscription();
      }
    });
    // The back button is cast to AppCompatImageView for the field, and the same view also gets the
    // exit click handler.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'exit'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", AppCompatImageView.class);
    view7f0a003b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    // The remaining three views are display-only: assigned to fields with a type check, but given
    // no listener.
    target.subscriptionSubtitle = Utils.findRequiredViewAsType(source, R.id.subscription_subtitle, "field 'subscriptionSubtitle'", CoreTextView.class);
    target.manageSub = Utils.findRequiredViewAsType(source, R.id.manage_sub, "field 'manageSub'", CoreTextView.class);
    target.subscriptionFee = Utils.findRequiredViewAsType(source, R.id.subscription_fee, "field 'subscriptionFee'", CoreTextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionFragment target = this.target;
    // A repeated call fails here, before reaching the listener fields that the first call nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelSubscription = null;
    target.backButton = null;
    target.subscriptionSubtitle = null;
    target.manageSub = null;
    target.subscriptionFee = null;

    // Detaching the listeners drops their captured reference to the fragment.
    view7f0a02f3.setOnClickListener(null);
    view7f0a02f3 = null;
    view7f0a003b.setOnClickListener(null);
    view7f0a003b = null;

    super.unbind();
  }
}
