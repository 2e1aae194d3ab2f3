/*
 * Fills a SectionEpisodeHolder's image and title from the item view. Both must exist with the
 * right type, or the lookup throws. unbind clears the target reference and both fields, and a
 * second call throws IllegalStateException.
 */
package ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SectionEpisodeHolder_ViewBinding implements Unbinder {
  private SectionEpisodeHolder target;

  public SectionEpisodeHolder_ViewBinding(SectionEpisodeHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CoreImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
  }

  @Override
  public void unbind() {
    SectionEpisodeHolder target = this.target;
    // Reading and clearing the target first is what makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
  }
}
