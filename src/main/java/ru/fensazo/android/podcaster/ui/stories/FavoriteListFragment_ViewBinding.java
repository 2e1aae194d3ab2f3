/*
 * Binds the fragment's header title and stories list from the inflated layout through ButterKnife,
 * throwing IllegalStateException if either id is missing or has the wrong type. unbind clears both
 * fields, then hands off to the base binding, and may run only once.
 */
package ru.fensazo.android.podcaster.ui.stories;

import android.view.View;

import butterknife.internal.Utils;

import com.inappstory.sdk.stories.ui.list.StoriesList;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class FavoriteListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FavoriteListFragment target;

  public FavoriteListFragment_ViewBinding(FavoriteListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'headerTitle'", CoreTextView.class);
    target.narrativesList = Utils.findRequiredViewAsType(source, R.id.narrativesList, "field 'narrativesList'", StoriesList.class);
  }

  @Override
  public void unbind() {
    FavoriteListFragment target = this.target;
    // A null target means unbind has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.narrativesList = null;

    super.unbind();
  }
}
