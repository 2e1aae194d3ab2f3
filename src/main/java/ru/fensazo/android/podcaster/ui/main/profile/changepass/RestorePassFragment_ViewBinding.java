/*
 * Binds the restore screen's views into RestorePassFragment and sends taps on the back and send
 * buttons to its exit and send methods. Unlike the change-password binding, neither button is
 * stored in a fragment field, and for the old-password input only its container is bound. Lookups
 * throw on a missing or mistyped view. unbind clears each field and listener and fails if called
 * twice.
 */
package ru.fensazo.android.podcaster.ui.main.profile.changepass;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class RestorePassFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null on unbind; the null check there rejects a second call.
   */
  private RestorePassFragment target;

  private View backButtonView;

  private View sendButtonView;

  public RestorePassFragment_ViewBinding(RestorePassFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.pagerTitle, "field 'title'", CoreTextView.class);
    // Only the container of the old-password input is looked up, because the fragment only hides
    // it.
    target.oldPassContainer = Utils.findRequiredViewAsType(source, R.id.old_pass_container, "field 'oldPassContainer'", TextInputLayout.class);
    target.newPassContainer = Utils.findRequiredViewAsType(source, R.id.new_pass_container, "field 'newPassContainer'", TextInputLayout.class);
    target.repeatPassContainer = Utils.findRequiredViewAsType(source, R.id.repeat_pass_container, "field 'repeatPassContainer'", TextInputLayout.class);
    target.newPass = Utils.findRequiredViewAsType(source, R.id.new_pass, "field 'newPass'", CoreEditText.class);
    target.repeatPass = Utils.findRequiredViewAsType(source, R.id.repeat_pass, "field 'repeatPass'", CoreEditText.class);
    // Both buttons are found as plain Views with no field; the references are kept only so unbind
    // can remove their listeners.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'exit'");
    backButtonView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap calls exit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_button, "method 'send'");
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  public void unbind() {
    RestorePassFragment target = this.target;
    // A second call fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.oldPassContainer = null;
    target.newPassContainer = null;
    target.repeatPassContainer = null;
    target.newPass = null;
    target.repeatPass = null;

    // Detaching the listeners drops the anonymous callbacks, which hold the fragment.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
