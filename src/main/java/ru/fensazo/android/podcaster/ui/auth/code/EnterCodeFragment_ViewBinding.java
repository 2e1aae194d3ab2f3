/*
 * Links EnterCodeFragment's fields to views found by id in source and wires four click handlers.
 * findRequiredView throws if an id is missing, so the layout must contain every one of these
 * views. Each click goes through a debouncing listener, which ignores rapid repeated taps. unbind
 * undoes all of this: it nulls the fields, detaches the listeners and refuses a second call.
 */
package ru.fensazo.android.podcaster.ui.auth.code;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.MegafonProgressBar;
import ru.fensazo.android.podcaster_core.ui.widgets.SocialsAuthView;

public class EnterCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which uses that null as its marker that bindings are already cleared.
   */
  private EnterCodeFragment target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View view7f0a01d1;

  private View view7f0a00b9;

  private View view7f0a0224;

  private View view7f0a007b;

  public EnterCodeFragment_ViewBinding(final EnterCodeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.passCodeView = Utils.findRequiredViewAsType(source, R.id.passCode, "field 'passCodeView'", CoreEditText.class);
    target.socialView = Utils.findRequiredViewAsType(source, R.id.socialView, "field 'socialView'", SocialsAuthView.class);
    target.passCodeLayout = Utils.findRequiredViewAsType(source, R.id.passCodeLayout, "field 'passCodeLayout'", TextInputLayout.class);
    // One lookup serves both the sendAgain field and its click handler; the description text names
    // both for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.send_again, "field 'sendAgain' and method 'resendSmsCode'");
    target.sendAgain = Utils.castView(view, R.id.send_again, "field 'sendAgain'", CoreTextView.class);
    view7f0a01d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendSmsCode();
      }
    });
    // The forgotPass view is also bound both as a field and as the target of the forgotPass
    // method.
    view = Utils.findRequiredView(source, R.id.forgot_pass, "field 'forgotPass' and method 'forgotPass'");
    target.forgotPass = Utils.castView(view, R.id.forgot_pass, "field 'forgotPass'", CoreTextView.class);
    view7f0a00b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPass();
      }
    });
    target.codeTimer = Utils.findRequiredViewAsType(source, R.id.code_timer, "field 'codeTimer'", CoreTextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", CoreTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", MegafonProgressBar.class);
    target.blocker = Utils.findRequiredView(source, R.id.blocker, "field 'blocker'");
    // The skip and next buttons have no field on the fragment, only click handlers.
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'onSkip'");
    view7f0a0224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "method 'next'");
    view7f0a007b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    EnterCodeFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, which is what smsEvent's null check on
    // passCodeView detects.
    target.passCodeView = null;
    target.socialView = null;
    target.passCodeLayout = null;
    target.sendAgain = null;
    target.forgotPass = null;
    target.codeTimer = null;
    target.errorMessage = null;
    target.progress = null;
    target.blocker = null;

    // Removing the listeners ends the views' references to the handlers, which call back into the
    // fragment.
    view7f0a01d1.setOnClickListener(null);
    view7f0a01d1 = null;
    view7f0a00b9.setOnClickListener(null);
    view7f0a00b9 = null;
    view7f0a0224.setOnClickListener(null);
    view7f0a0224 = null;
    view7f0a007b.setOnClickListener(null);
    view7f0a007b = null;

    // The superclass unbinds last, after this class has cleared its own bindings.
    super.unbind();
  }
}
