/*
 * Hosts the search tab: it inflates the shared tab layout and, the first time its view is created,
 * places a SearchMainFragment as its child through FragmentWorker. clearStack resets the tab to
 * that main search screen whenever another fragment sits first among its children.
 */
package ru.fensazo.android.podcaster.ui.main.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.BaseTabFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchmain.SearchMainFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;

public class SearchTabFragment extends BaseTabFragment {

    private SearchTabViewModel searchTabViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment, so the same instance comes back across
        // configuration changes.
        searchTabViewModel =
                ViewModelProviders.of(this).get(SearchTabViewModel.class);
        View root = inflater.inflate(R.layout.fragment_base_tab, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The main screen is added only on a fresh start that the inherited created flag has not
        // marked. After a restore, the fragment manager brings the child back by itself, so adding
        // it here would stack a second copy.
        if (savedInstanceState == null && !created)
            FragmentWorker.addFragment(this, new SearchMainFragment());
    }

    @Override
    public void clearStack() {
        super.clearStack();
        // This acts only when the child back stack has entries and the first child fragment is not
        // a SearchMainFragment. It pops one entry synchronously, then adds a new main screen.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 && !(getChildFragmentManager().getFragments().get(0) instanceof SearchMainFragment)) {
            getChildFragmentManager().popBackStackImmediate();
            FragmentWorker.addFragment(this, new SearchMainFragment());
        }
    }
}
