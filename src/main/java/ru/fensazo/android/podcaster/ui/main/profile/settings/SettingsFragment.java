/*
 * Settings screen. It inflates its layout and gets a fragment-scoped SettingsViewModel. Once the
 * view exists it fills the header title with the settings string. A click on the back button is
 * passed to the activity's back handling.
 */
package ru.fensazo.android.podcaster.ui.main.profile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SettingsFragment extends BaseFragment {

    /**
     * Uses the platform title id rather than an app id; its text is filled in onViewCreated.
     */
    @BindView(android.R.id.title)
    CoreTextView title;

    @OnClick(R.id.back_button)
    void exit() {
        // Back navigation goes through the host activity, so the activity decides what going back
        // means.
        getActivity().onBackPressed();
    }

    private SettingsViewModel profileTabViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance
        // comes back across configuration changes.
        profileTabViewModel =
                ViewModelProviders.of(this).get(SettingsViewModel.class);

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set here, after super.onViewCreated, and not in onCreateView.
        title.setText(getResources().getString(R.string.settings));
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag string reported for this screen.
        return "SettingsFragment";
    }
}
