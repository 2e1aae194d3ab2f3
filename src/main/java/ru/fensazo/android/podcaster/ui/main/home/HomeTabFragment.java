/*
 * Home tab built on BaseTabFragment. It inflates the shared tab layout and gets a HomeTabViewModel
 * scoped to itself. After the base class has handled any deep-link path, it adds HomeMainFragment
 * as the first child. Its clearStack lets the base class trim the stack to one entry first, then
 * makes sure that entry is HomeMainFragment.
 */
package ru.fensazo.android.podcaster.ui.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.BaseTabFragment;
import ru.fensazo.android.podcaster.ui.main.home.homemain.HomeMainFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;

public class HomeTabFragment extends BaseTabFragment {

    private HomeTabViewModel profileTabViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        profileTabViewModel =
                ViewModelProviders.of(this).get(HomeTabViewModel.class);

        return inflater.inflate(R.layout.fragment_base_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skipped on restore, where the child manager brings back its own children, and when the
        // base class already opened a path page.
        if(savedInstanceState == null && !created){
            FragmentWorker.addFragment(this, new HomeMainFragment());
        }
    }

    @Override
    public void clearStack() {
        super.clearStack();
        // If the first child is anything other than HomeMainFragment, it pops one entry and adds a
        // fresh HomeMainFragment in its place.
        if(getChildFragmentManager().getBackStackEntryCount() > 0 && !(getChildFragmentManager().getFragments().get(0) instanceof HomeMainFragment)){
            getChildFragmentManager().popBackStackImmediate();
            FragmentWorker.addFragment(this, new HomeMainFragment());
        }
    }
}
