/*
 * Connects a BaseFragment to its inflated layout. The constructor looks up the offset view and, if
 * the layout has one, the back button, and gives it a debounced listener that calls exit().
 * unbind() undoes both and works once; a second call throws because target has been cleared.
 */
package ru.fensazo.android.podcaster.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import ru.fensazo.android.podcaster.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  /**
   * Holds the back button only while bound, so unbind can detach its listener; it stays null when
   * the layout has no back button.
   */
  private View view7f0a0051;

  @UiThread
  public BaseFragment_ViewBinding(final BaseFragment target, View source) {
    this.target = target;

    target.statusLine = source.findViewById(R.id.offsetView);
    View view = source.findViewById(R.id.back_button);
    if (view != null) {
      view7f0a0051 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.exit();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    // Clearing target before the rest of the teardown is what makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusLine = null;

    if (view7f0a0051 != null) {
      view7f0a0051.setOnClickListener(null);
      view7f0a0051 = null;
    }
  }
}
