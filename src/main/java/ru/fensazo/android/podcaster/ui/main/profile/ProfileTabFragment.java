/*
 * Hosts the profile tab as a container screen: it inflates a shared tab layout and, on first
 * creation, puts a ProfileMainFragment into its child fragment manager through FragmentWorker.
 * clearStack later resets the tab to that main screen. The saved state and the inherited `created`
 * flag together decide whether the main screen is added.
 */
package ru.fensazo.android.podcaster.ui.main.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.BaseTabFragment;
import ru.fensazo.android.podcaster.ui.main.profile.profilemain.ProfileMainFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;

public class ProfileTabFragment extends BaseTabFragment {

    private ProfileTabViewModel profileTabViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileTabViewModel = ViewModelProviders.of(this).get(ProfileTabViewModel.class);
        return inflater.inflate(R.layout.fragment_base_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds the root screen only on a fresh start; after a restore the child fragment manager
        // brings its fragments back itself, and when `created` is set the screen is not added
        // again, so no second copy is stacked.
        if (savedInstanceState==null&&!created) {
            FragmentWorker.addFragment(this,new ProfileMainFragment());
        }
    }

    @Override
    public void clearStack() {
        super.clearStack();
        // Resets only when the back stack has entries and the first child fragment is not the main
        // screen; for example, with one entry showing another screen, that entry is popped at once
        // and a new main screen is added.
        if (getChildFragmentManager().getBackStackEntryCount()>0&&!(getChildFragmentManager().getFragments().get(0) instanceof ProfileMainFragment)) {
            getChildFragmentManager().popBackStackImmediate();
            FragmentWorker.addFragment(this, new ProfileMainFragment());
        }
    }
}
