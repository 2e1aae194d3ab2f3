/*
 * Binds the fragment's three required views from the inflated layout, after the base class binds
 * its own fields, and nulls them again on unbind. A required view missing from the layout fails at
 * bind time.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;

public class SearchCategoryFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SearchCategoryFragment target;

    public SearchCategoryFragment_ViewBinding(SearchCategoryFragment target, View source) {
        super(target, source);

        this.target = target;

        target.blocks = Utils.findRequiredViewAsType(source, R.id.blocks, "field 'blocks'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        SearchCategoryFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call; fields are nulled
        // before the base class unbinds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.blocks = null;
        target.toolbar = null;
        target.appBarLayout = null;

        super.unbind();
    }
}
