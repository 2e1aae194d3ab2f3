/*
 * Fills a MixHolder's view fields from its item view and later clears them. The constructor looks
 * each view up by id: image must exist as a CoreImageView or the lookup throws, while the other
 * views may be missing and then leave their field null. unbind works once per binding; a second
 * call throws IllegalStateException.
 */
package ru.fensazo.android.podcaster.ui.lists.mixlist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class MixHolder_ViewBinding implements Unbinder {
  private MixHolder target;

  public MixHolder_ViewBinding(MixHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CoreImageView.class);
    // imageContainer and isBought use plain findViewById, so they get no type check and no error
    // when the id is missing.
    target.imageContainer = source.findViewById(R.id.image_container);
    target.owner = Utils.findOptionalViewAsType(source, R.id.owner, "field 'owner'", CoreTextView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    target.follow = Utils.findOptionalViewAsType(source, R.id.follow, "field 'follow'", CoreImageView.class);
    target.category = Utils.findOptionalViewAsType(source, R.id.category, "field 'category'", CoreTextView.class);
    target.episodesCount = Utils.findOptionalViewAsType(source, R.id.episodes_count, "field 'episodesCount'", CoreTextView.class);
    target.isBought = source.findViewById(R.id.isBought);
  }

  @Override
  public void unbind() {
    MixHolder target = this.target;
    // The target reference is cleared before the fields are nulled, which is what makes a repeated
    // unbind fail instead of touching the holder again.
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
