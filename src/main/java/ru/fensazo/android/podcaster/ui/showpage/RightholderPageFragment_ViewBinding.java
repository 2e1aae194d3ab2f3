/*
 * Looks up the fragment's back button, toolbar title and owners list in the inflated view by id,
 * and fails if any of them is missing or has another type. unbind clears these three fields and
 * then hands off to the base binding.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class RightholderPageFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RightholderPageFragment target;

  public RightholderPageFragment_ViewBinding(RightholderPageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", AppCompatImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", CoreTextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.owners, "field 'list'", OwnersList.class);
  }

  @Override
  public void unbind() {
    RightholderPageFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.toolbarTitle = null;
    target.list = null;

    super.unbind();
  }
}
