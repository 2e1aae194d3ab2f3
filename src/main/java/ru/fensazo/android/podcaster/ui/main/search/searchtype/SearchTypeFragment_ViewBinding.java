/*
 * Wires the fragment's blocks and backButton fields to views found in source by id, failing if
 * either view is absent or of the wrong type, after the base class binds its own fields. unbind
 * clears both fields and then the base bindings.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;

public class SearchTypeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SearchTypeFragment target;

    @UiThread
    public SearchTypeFragment_ViewBinding(SearchTypeFragment target, View source) {
        super(target, source);

        this.target = target;

        target.blocks = Utils.findRequiredViewAsType(source, R.id.blocks, "field 'blocks'", RecyclerView.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        SearchTypeFragment target = this.target;
        // Clearing target makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.blocks = null;
        target.backButton = null;

        super.unbind();
    }
}
