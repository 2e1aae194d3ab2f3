/*
 * Connects views in a login layout to fields of an EnterLoginFragment and routes text edits and
 * two button clicks to that fragment's handlers. The constructor does all lookups and listener
 * wiring, and it keeps the edit view, its watcher and both button views so that unbind can detach
 * them later. unbind clears every field it set on the fragment, removes the listeners and then
 * lets the base binding clean up its own state. It may run only once per binding.
 */
package ru.fensazo.android.podcaster.ui.auth.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.MegafonProgressBar;
import ru.fensazo.android.podcaster_core.ui.widgets.SocialsAuthView;

public class EnterLoginFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Doubles as the "still bound" flag: unbind sets it to null, and a second unbind call then
   * fails.
   */
  private EnterLoginFragment target;

  /**
   * These four references exist only so unbind can detach the exact listeners attached in the
   * constructor.
   */
  private View loginEditView;
  private TextWatcher loginEditTextWatcher;
  private View nextButtonView;
  private View skipButtonView;

  public EnterLoginFragment_ViewBinding(final EnterLoginFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_edit_text, "field 'loginEdit' and method 'onPhoneEdit'");
    target.loginEdit = Utils.castView(view, R.id.login_edit_text, "field 'loginEdit'", CoreEditText.class);
    loginEditView = view;
    // Only onTextChanged is forwarded to the fragment, with its four arguments unchanged; the
    // before and after callbacks do nothing.
    loginEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPhoneEdit(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(loginEditTextWatcher);
    target.loginError = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'loginError'", CoreTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", MegafonProgressBar.class);
    target.socialView = Utils.findRequiredViewAsType(source, R.id.socialView, "field 'socialView'", SocialsAuthView.class);
    target.blocker = Utils.findRequiredView(source, R.id.blocker, "field 'blocker'");
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_container, "field 'phoneLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.next_button, "method 'onNext'");
    nextButtonView = view;
    // The debouncing listener ignores a rapid repeat tap, so onNext is not triggered twice by a
    // double press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'onSkip'");
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip();
      }
    });
  }

  @Override
  public void unbind() {
    EnterLoginFragment target = this.target;
    // Calling unbind a second time fails here rather than dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginEdit = null;
    target.loginError = null;
    target.progress = null;
    target.socialView = null;
    target.blocker = null;
    target.phoneLayout = null;

    ((TextView) loginEditView).removeTextChangedListener(loginEditTextWatcher);
    loginEditTextWatcher = null;
    loginEditView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;

    // The base unbind runs last, after this subclass has released its own bindings.
    super.unbind();
  }
}
