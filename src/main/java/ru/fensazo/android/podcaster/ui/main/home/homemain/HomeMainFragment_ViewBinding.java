/*
 * Connects HomeMainFragment to its inflated layout: the constructor looks up each required view by
 * id, stores it in the fragment's fields, and attaches click listeners that call subscribe,
 * openPremium and closePremium. unbind reverses this and may run only once per binding.
 */
package ru.fensazo.android.podcaster.ui.main.home.homemain;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class HomeMainFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private HomeMainFragment target;

  /**
   * Kept so unbind can remove the click listener even after the fragment's field has been cleared.
   */
  private View getPremiumView;

  private View hasPremiumView;

  private View closePremiumView;

  @UiThread
  public HomeMainFragment_ViewBinding(final HomeMainFragment target, View source) {
    super(target, source);

    this.target = target;

    target.blocks = Utils.findRequiredViewAsType(source, R.id.blocks, "field 'blocks'", RecyclerView.class);
    target.blocksContainer = Utils.findRequiredViewAsType(source, R.id.blocksContainer, "field 'blocksContainer'", NestedScrollView.class);
    View view;
    // Looking up a required view fails if the id is missing from the layout, and the description
    // names the field and handler involved.
    view = Utils.findRequiredView(source, R.id.getPremium, "field 'getPremium' and method 'subscribe'");
    target.getPremium = view;
    getPremiumView = view;
    // The debouncing listener drops repeat clicks that come in before the first one is handled, so
    // a fast double tap opens the subscription flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribe();
      }
    });
    view = Utils.findRequiredView(source, R.id.hasPremium, "field 'hasPremium' and method 'openPremium'");
    target.hasPremium = view;
    hasPremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPremium();
      }
    });
    target.hasPremiumTitle = Utils.findRequiredViewAsType(source, R.id.hasPremiumTitle, "field 'hasPremiumTitle'", CoreTextView.class);
    target.statusBarLine = Utils.findRequiredView(source, R.id.statusBarLine, "field 'statusBarLine'");
    // closePremium has no field, so this view is kept only here for unbinding.
    view = Utils.findRequiredView(source, R.id.closePremium, "method 'closePremium'");
    closePremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePremium();
      }
    });
  }

  @Override
  public void unbind() {
    HomeMainFragment target = this.target;
    // A second call fails here instead of clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blocks = null;
    target.blocksContainer = null;
    target.getPremium = null;
    target.hasPremium = null;
    target.hasPremiumTitle = null;
    target.statusBarLine = null;

    // Listeners are removed so the views stop holding references to the fragment.
    getPremiumView.setOnClickListener(null);
    getPremiumView = null;
    hasPremiumView.setOnClickListener(null);
    hasPremiumView = null;
    closePremiumView.setOnClickListener(null);
    closePremiumView = null;

    super.unbind();
  }
}
