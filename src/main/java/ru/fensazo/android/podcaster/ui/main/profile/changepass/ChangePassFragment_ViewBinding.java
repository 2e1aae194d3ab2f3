/*
 * Wires the change-password layout's views into ChangePassFragment's fields and routes taps on the
 * send and back buttons to its send and exit methods. The constructor finds each view by id and
 * throws if one is missing or has the wrong type. unbind reverses every step, nulling the fields
 * and detaching the listeners, and may run only once.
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

public class ChangePassFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null on unbind; a null value there marks the bindings as already released.
   */
  private ChangePassFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View sendButtonView;

  private View backButtonView;

  public ChangePassFragment_ViewBinding(ChangePassFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.pagerTitle, "field 'title'", CoreTextView.class);
    target.oldPassContainer = Utils.findRequiredViewAsType(source, R.id.old_pass_container, "field 'oldPassContainer'", TextInputLayout.class);
    target.newPassContainer = Utils.findRequiredViewAsType(source, R.id.new_pass_container, "field 'newPassContainer'", TextInputLayout.class);
    target.repeatPassContainer = Utils.findRequiredViewAsType(source, R.id.repeat_pass_container, "field 'repeatPassContainer'", TextInputLayout.class);
    target.oldPass = Utils.findRequiredViewAsType(source, R.id.old_pass, "field 'oldPass'", CoreEditText.class);
    target.newPass = Utils.findRequiredViewAsType(source, R.id.new_pass, "field 'newPass'", CoreEditText.class);
    target.repeatPass = Utils.findRequiredViewAsType(source, R.id.repeat_pass, "field 'repeatPass'", CoreEditText.class);
    // The send button is both a field and a click target, so it is found once as a plain View,
    // cast for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'send'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", CoreTextView.class);
    sendButtonView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap reaches send
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // The back button has no field; only its view is kept, for removing the listener later.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'exit'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePassFragment target = this.target;
    // A second unbind fails at once instead of working on fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.oldPassContainer = null;
    target.newPassContainer = null;
    target.repeatPassContainer = null;
    target.oldPass = null;
    target.newPass = null;
    target.repeatPass = null;
    target.sendButton = null;

    // Removing the listeners drops the anonymous callbacks, which hold a reference to the
    // fragment.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    super.unbind();
  }
}
