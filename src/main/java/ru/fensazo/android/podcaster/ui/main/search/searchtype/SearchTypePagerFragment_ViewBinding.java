/*
 * Binds the four views of SearchTypePagerFragment by id on top of the base fragment's bindings and
 * clears them again on unbind. The constructor throws if any view is missing or has the wrong
 * type. After the first unbind, target is null and any later call throws.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.DoubleTabLayout;

public class SearchTypePagerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchTypePagerFragment target;

  @UiThread
  public SearchTypePagerFragment_ViewBinding(SearchTypePagerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.contentPager = Utils.findRequiredViewAsType(source, R.id.contentPager, "field 'contentPager'", ViewPager.class);
    target.doubleTabs = Utils.findRequiredViewAsType(source, R.id.doubleTabs, "field 'doubleTabs'", DoubleTabLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.pagerTitle, "field 'headerTitle'", CoreTextView.class);
    target.pagerBackground = Utils.findRequiredViewAsType(source, R.id.pagerBackground, "field 'pagerBackground'", CoreImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and nulling target first turns a second unbind into an error instead of a silent
    // repeat.
    SearchTypePagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentPager = null;
    target.doubleTabs = null;
    target.headerTitle = null;
    target.pagerBackground = null;

    // The base class releases its own bindings after this class has cleared its fields.
    super.unbind();
  }
}
