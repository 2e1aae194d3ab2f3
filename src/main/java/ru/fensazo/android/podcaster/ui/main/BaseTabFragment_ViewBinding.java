/*
 * Binds BaseTabFragment's three view fields by id from the inflated view after the superclass
 * binding has run, and unbind nulls them again before delegating to the superclass. Every lookup
 * is required, so a layout that lacks one of these ids fails at bind time.
 */
package ru.fensazo.android.podcaster.ui.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;

public class BaseTabFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BaseTabFragment target;

  @UiThread
  public BaseTabFragment_ViewBinding(BaseTabFragment target, View source) {
    super(target, source);

    this.target = target;

    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragments_layout, "field 'fragmentContainer'", FrameLayout.class);
    target.noConnectionContainer = Utils.findRequiredView(source, R.id.no_connection_layout, "field 'noConnectionContainer'");
    target.refresh = Utils.findRequiredView(source, R.id.refresh, "field 'refresh'");
  }

  @Override
  public void unbind() {
    BaseTabFragment target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.noConnectionContainer = null;
    target.refresh = null;

    super.unbind();
  }
}
