/*
 * Looks up the fragment's search list, back button and search bar in the inflated layout after the
 * base binding has done its own part. It assigns them straight to the fragment's package-visible
 * fields. findRequiredViewAsType fails if an id is missing or the view has the wrong type. unbind
 * clears the fields and then the base binding.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchquery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SearchQueryFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchQueryFragment target;

  public SearchQueryFragment_ViewBinding(SearchQueryFragment target, View source) {
    super(target, source);

    this.target = target;

    target.blocks = Utils.findRequiredViewAsType(source, R.id.search_sections, "field 'blocks'", RecyclerView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", CoreTextView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", CoreEditText.class);
  }

  @Override
  public void unbind() {
    SearchQueryFragment target = this.target;
    // unbind works only once; clearing target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blocks = null;
    target.backButton = null;
    target.searchBar = null;

    super.unbind();
  }
}
