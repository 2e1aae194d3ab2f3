/*
 * Binds SettingsFragment's title view and its back-button click to the layout. The constructor
 * assigns the title and installs a debouncing listener that calls exit; unbind clears the title,
 * removes the listener and then releases the base bindings. A second unbind call throws
 * IllegalStateException.
 */
package ru.fensazo.android.podcaster.ui.main.profile.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SettingsFragment target;

  /**
   * Kept only so unbind can remove the back button's listener.
   */
  private View view7f0a003b;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", CoreTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "method 'exit'");
    view7f0a003b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Guards against a repeated unbind, which would otherwise call setOnClickListener on a null
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    view7f0a003b.setOnClickListener(null);
    view7f0a003b = null;

    super.unbind();
  }
}
