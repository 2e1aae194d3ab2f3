/*
 * Connects a FeedbackFragment to its inflated view. The constructor looks up each required view by
 * id and assigns it to the fragment's field. It also attaches debounced click listeners that call
 * the fragment's exit and send methods. The two button views are kept in fields so unbind can
 * later detach those listeners. unbind may run only once: it clears the fragment's fields, removes
 * both listeners and then hands over to the parent binding.
 */
package ru.fensazo.android.podcaster.ui.main.profile.feedback;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class FeedbackFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FeedbackFragment target;

  /**
   * Back button view, kept only so unbind can remove its click listener.
   */
  private View view7f0a0051;

  private View view7f0a0244;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    // The parent binding runs first, so whatever it binds is in place before these fields are set.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is missing or the view is of another
    // type, so a layout mismatch fails here at binding time.
    target.title = Utils.findRequiredViewAsType(source, R.id.pagerTitle, "field 'title'", CoreTextView.class);
    target.theme = Utils.findRequiredViewAsType(source, R.id.theme, "field 'theme'", AppCompatAutoCompleteTextView.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'emailContainer'", TextInputLayout.class);
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'messageContainer'", TextInputLayout.class);
    target.themeContainer = Utils.findRequiredViewAsType(source, R.id.theme_container, "field 'themeContainer'", TextInputLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", CoreEditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", CoreEditText.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'exit'");
    view7f0a0051 = view;
    // The debouncing listener ignores a tap that follows another too quickly, so a double tap does
    // not call exit or send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_button, "method 'send'");
    view7f0a0244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.theme = null;
    target.emailContainer = null;
    target.messageContainer = null;
    target.themeContainer = null;
    target.email = null;
    target.message = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    view7f0a0051.setOnClickListener(null);
    view7f0a0051 = null;
    view7f0a0244.setOnClickListener(null);
    view7f0a0244 = null;

    // The parent is unbound last, after this class has cleared its own fields.
    super.unbind();
  }
}
