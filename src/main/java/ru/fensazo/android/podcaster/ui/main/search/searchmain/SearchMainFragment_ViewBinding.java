/*
 * Connects SearchMainFragment to its layout for ButterKnife. The constructor finds the three
 * RecyclerViews by id, assigns them to the fragment's fields, and routes clicks on
 * openSearchButton to openSearch through a debouncing listener. unbind undoes all of this and may
 * run only once.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchmain;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;

public class SearchMainFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchMainFragment target;

  private View view7f0a01c3;

  @UiThread
  public SearchMainFragment_ViewBinding(final SearchMainFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, and names the field
    // in the message, so a layout without these ids fails here.
    target.episodeTypes = Utils.findRequiredViewAsType(source, R.id.episodeTypes, "field 'episodeTypes'", RecyclerView.class);
    target.episodeCategories = Utils.findRequiredViewAsType(source, R.id.episodeCategories, "field 'episodeCategories'", RecyclerView.class);
    target.blocks = Utils.findRequiredViewAsType(source, R.id.blocks, "field 'blocks'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.openSearchButton, "method 'openSearch'");
    // The button is kept so that unbind can remove its listener.
    view7f0a01c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SearchMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes any later call to unbind fail the check above.
    this.target = null;

    target.episodeTypes = null;
    target.episodeCategories = null;
    target.blocks = null;

    view7f0a01c3.setOnClickListener(null);
    view7f0a01c3 = null;

    // The superclass unbinds last, after this class has cleared its own fields.
    super.unbind();
  }
}
