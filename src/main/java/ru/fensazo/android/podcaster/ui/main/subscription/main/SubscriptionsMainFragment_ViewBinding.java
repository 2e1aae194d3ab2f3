/*
 * Binds SubscriptionsMainFragment's three annotated view fields to views in its root layout and
 * clears them again. The constructor runs the base binding first, then looks up each id with its
 * expected type. unbind nulls this class's fields before releasing the base bindings.
 */
package ru.fensazo.android.podcaster.ui.main.subscription.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.DoubleTabLayout;

public class SubscriptionsMainFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * This holds the bound fragment and is set to null by unbind; that null is how a second unbind
   * is detected.
   */
  private SubscriptionsMainFragment target;

  @UiThread
  public SubscriptionsMainFragment_ViewBinding(SubscriptionsMainFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, throws instead of leaving
    // the field null.
    target.contentPager = Utils.findRequiredViewAsType(source, R.id.contentPager, "field 'contentPager'", ViewPager.class);
    target.doubleTabs = Utils.findRequiredViewAsType(source, R.id.doubleTabs, "field 'doubleTabs'", DoubleTabLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.pagerTitle, "field 'headerTitle'", CoreTextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionsMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails at the check above instead
    // of touching the fragment again.
    this.target = null;

    target.contentPager = null;
    target.doubleTabs = null;
    target.headerTitle = null;

    super.unbind();
  }
}
