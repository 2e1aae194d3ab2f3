/*
 * Connects a HelloFragment to its inflated view. The constructor looks up the pager and both
 * buttons, failing if any of them is missing, and routes the button clicks to closeHello and
 * nextHello. unbind undoes all of this exactly once.
 */
package ru.fensazo.android.podcaster.ui.hellopage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;

public class HelloFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HelloFragment target;

  private View view7f0a0096;

  private View view7f0a01ac;

  public HelloFragment_ViewBinding(HelloFragment target, View source) {
    super(target, source);

    this.target = target;

    target.helloPages = Utils.findRequiredViewAsType(source, R.id.hello_pages, "field 'helloPages'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeHello'");
    view7f0a0096 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main thread
    // after handling the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeHello();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "method 'nextHello'");
    view7f0a01ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextHello();
      }
    });
  }

  @Override
  public void unbind() {
    HelloFragment target = this.target;
    // A second unbind fails loudly instead of running on cleared fields. The target is nulled
    // first so that this check holds on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helloPages = null;

    view7f0a0096.setOnClickListener(null);
    view7f0a0096 = null;
    view7f0a01ac.setOnClickListener(null);
    view7f0a01ac = null;

    super.unbind();
  }
}
