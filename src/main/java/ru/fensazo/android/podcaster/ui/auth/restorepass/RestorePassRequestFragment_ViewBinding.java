/*
 * Connects the restore-password fragment to its inflated layout. The constructor looks up each
 * required view by id, assigns it to the matching fragment field, and attaches click listeners
 * that call okButton, next and onSkip. unbind reverses all of this and can run only once.
 */
package ru.fensazo.android.podcaster.ui.auth.restorepass;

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

public class RestorePassRequestFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RestorePassRequestFragment target;

  private View view7f0a01ac;

  private View view7f0a0250;

  private View view7f0a01bf;

  public RestorePassRequestFragment_ViewBinding(final RestorePassRequestFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.passCodeView = Utils.findRequiredViewAsType(source, R.id.login_edit_text, "field 'passCodeView'", CoreEditText.class);
    target.socialView = Utils.findRequiredViewAsType(source, R.id.socialView, "field 'socialView'", SocialsAuthView.class);
    target.passCodeLayout = Utils.findRequiredViewAsType(source, R.id.phone_container, "field 'passCodeLayout'", TextInputLayout.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", CoreTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", MegafonProgressBar.class);
    target.mainContainer = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainer'");
    // The button view is also kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okButton'");
    view7f0a01bf = view;
    // DebouncingOnClickListener merges rapid repeat taps into a single call, which stops next()
    // from sending duplicate restore requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "method 'next'");
    view7f0a01ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'onSkip'");
    view7f0a0250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip();
      }
    });
  }

  @Override
  public void unbind() {
    RestorePassRequestFragment target = this.target;
    // A second call to unbind fails here, because the target was already cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled so the fragment holds no views after its view is destroyed.
    target.passCodeView = null;
    target.socialView = null;
    target.passCodeLayout = null;
    target.errorMessage = null;
    target.progress = null;
    target.mainContainer = null;

    // Listeners are detached so the buttons no longer reference the fragment through the anonymous
    // classes.
    view7f0a01bf.setOnClickListener(null);
    view7f0a01bf = null;
    view7f0a01ac.setOnClickListener(null);
    view7f0a01ac = null;
    view7f0a0250.setOnClickListener(null);
    view7f0a0250 = null;

    // The base class clears its own bindings last, after this subclass has finished.
    super.unbind();
  }
}
