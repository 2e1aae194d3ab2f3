/*
 * Hosts the subscriptions tab: it inflates the base tab layout and keeps a
 * SubscriptionsMainFragment as its root child, adding it through FragmentWorker on a fresh start
 * and again after the stack is cleared.
 */
package ru.fensazo.android.podcaster.ui.main.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.BaseTabFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.main.SubscriptionsMainFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;

public class SubscriptionsTabFragment extends BaseTabFragment
{
    private SubscriptionsTabViewModel subscriptionsViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        subscriptionsViewModel = ViewModelProviders.of(this).get(SubscriptionsTabViewModel.class);
        View view =  inflater.inflate(R.layout.fragment_base_tab, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The main fragment is added only when there is no saved state and the inherited created
        // flag is false, so a restored tab does not get a second copy.
        if (savedInstanceState == null && !created)
            FragmentWorker.addFragment(this, new SubscriptionsMainFragment());
    }

    @Override
    public void clearStack()
    {
        super.clearStack();
        // After the base clearing, if entries remain and the first child is not the main fragment,
        // one entry is popped at once and a fresh SubscriptionsMainFragment is added in its place.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 && !(getChildFragmentManager().getFragments().get(0) instanceof SubscriptionsMainFragment))
        {
            getChildFragmentManager().popBackStackImmediate();
            FragmentWorker.addFragment(this, new SubscriptionsMainFragment());
        }
    }
}
