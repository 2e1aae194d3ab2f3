/*
 * Fills OwnerHolder's view fields from an inflated item view and clears them again in unbind.
 * ButterKnife.bind in OwnerHolder creates it. Only image is required, and a layout without it
 * fails at bind time. All other views may be absent and are left null.
 */
package ru.fensazo.android.podcaster.ui.lists.squareowners;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class OwnerHolder_ViewBinding implements Unbinder {
  private OwnerHolder target;

  @UiThread
  public OwnerHolder_ViewBinding(OwnerHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or has another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CoreImageView.class);
    // imageContainer and isBought use plain findViewById, so they are not type-checked.
    target.imageContainer = source.findViewById(R.id.image_container);
    target.owner = Utils.findOptionalViewAsType(source, R.id.owner, "field 'owner'", CoreTextView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    target.follow = Utils.findOptionalViewAsType(source, R.id.follow, "field 'follow'", CoreImageView.class);
    target.category = Utils.findOptionalViewAsType(source, R.id.category, "field 'category'", CoreTextView.class);
    target.episodesCount = Utils.findOptionalViewAsType(source, R.id.episodes_count, "field 'episodesCount'", CoreTextView.class);
    target.isBought = source.findViewById(R.id.isBought);
  }

  @Override
  @CallSuper
  public void unbind() {
    OwnerHolder target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.imageContainer = null;
    target.owner = null;
    target.title = null;
    target.follow = null;
    target.category = null;
    target.episodesCount = null;
    target.isBought = null;
  }
}
