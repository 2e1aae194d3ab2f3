/*
 * Connects SearchTypeMoreFragment's list, toolbar and app bar fields to views in its inflated
 * layout and clears them again on unbind, on top of the base fragment's bindings.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtypemore;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.InfiniteRecyclerView;

public class SearchTypeMoreFragment_ViewBinding extends BaseFragment_ViewBinding
{
    private SearchTypeMoreFragment target;

    public SearchTypeMoreFragment_ViewBinding(SearchTypeMoreFragment target, View source)
    {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so both fragment
        // layouts must contain all three ids.
        target.list = Utils.findRequiredViewAsType(source, R.id.ownersList, "field 'list'", InfiniteRecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind()
    {
        SearchTypeMoreFragment target = this.target;
        // A second unbind throws instead of clearing twice. The target reference is dropped first,
        // then the three fields, then the base bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.list = null;
        target.toolbar = null;
        target.appBarLayout = null;

        super.unbind();
    }
}
