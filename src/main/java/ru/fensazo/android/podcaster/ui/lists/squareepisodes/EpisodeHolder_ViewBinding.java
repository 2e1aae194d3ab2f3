/*
 * ButterKnife binding for EpisodeHolder. The constructor looks up image, imageContainer and title
 * as optional views, so a field stays null when the layout lacks its id. unbind nulls those three
 * fields.
 */
package ru.fensazo.android.podcaster.ui.lists.squareepisodes;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class EpisodeHolder_ViewBinding implements Unbinder {
  private EpisodeHolder target;

  public EpisodeHolder_ViewBinding(EpisodeHolder target, View source) {
    this.target = target;

    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", CoreImageView.class);
    target.imageContainer = Utils.findOptionalViewAsType(source, R.id.image_container, "field 'imageContainer'", View.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
  }

  @Override
  public void unbind() {
    EpisodeHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.imageContainer = null;
    target.title = null;
  }
}
