/*
 * Base fragment for a main-screen tab that keeps a stack of child fragments inside its
 * fragments_layout container. When its view is created it shows a no-connection overlay for every
 * tab except the subscriptions tab. If its "path" argument holds JSON for a
 * MainActivity.PathObject, it opens a show page or an episode page from it. Subclasses read the
 * created flag to skip adding their default first child once such a path has been handled.
 * switchFragment pushes children onto the child back stack, and clearStack unwinds it.
 */
package ru.fensazo.android.podcaster.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.gson.Gson;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.SubscriptionsTabFragment;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.utils.Connectivity;

public class BaseTabFragment extends BaseFragment {
    @BindView(R.id.fragments_layout)
    FrameLayout fragmentContainer;

    @BindView(R.id.no_connection_layout)
    View noConnectionContainer;

    @BindView(R.id.refresh)
    View refresh;

    /**
     * Becomes true as soon as a "path" argument is parsed, even when its path matches neither
     * handled case.
     */
    protected boolean created = false;

    protected MainActivity.PathObject pathObject;

    /**
     * The body is empty, so nothing is written into outState and the superclass method is not
     * called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isConnected = Connectivity.isConnected();

        // Connectivity is checked only once, at view creation; the subscriptions tab never gets
        // the overlay.
        if(!isConnected && !(this instanceof SubscriptionsTabFragment)){
            noConnectionContainer.setVisibility(View.VISIBLE);

            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While still offline, the retry only shows a toast. Once online, it finishes
                    // the host activity and starts it again with its own intent, and the zero
                    // transitions before and after make the restart show no animation.
                    if(!Connectivity.isConnected()){
                        Toast.makeText(getContext(), R.string.no_intennet, Toast.LENGTH_LONG).show();
                    }
                    else{
                        Activity activity = getActivity();
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                        startActivity(activity.getIntent());
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
        }

        if(getArguments() == null){
            return;
        }

        String pathObjectS = getArguments().getString("path");

        if(pathObjectS != null){
            pathObject = new Gson().fromJson(pathObjectS, MainActivity.PathObject.class);
            created = true;

            Bundle arguments = new Bundle();

            // paramNames and paramValues are used as parallel lists, so the index of a name picks
            // its value. Any path other than "owner" or "episode" opens nothing, but created stays
            // true.
            switch (pathObject.path){
                case "owner":
                    ShowPageFragment showPageFragment = new ShowPageFragment();

                    // Expects "owner" to be among paramNames; the whole path JSON is passed on as
                    // well under "path".
                    arguments.putString("owner", pathObject.paramValues.get(pathObject.paramNames.indexOf("owner")));
                    arguments.putString("path", pathObjectS);

                    showPageFragment.setArguments(arguments);

                    // The activity's current fragment is passed as the host, not this tab.
                    FragmentWorker.addFragmentDubAllowed(((MainActivity)getActivity()).getCurrentFragment(), showPageFragment);
                    break;
                case "episode":
                    PodcastInfoFragment podcastInfoFragment = new PodcastInfoFragment();
                    arguments.putString("episode", pathObject.paramValues.get(pathObject.paramNames.indexOf("episode")));
                    arguments.putString("path", pathObjectS);
                    // playIndex is optional and is copied only when its name is present.
                    if(pathObject.paramNames.indexOf("playIndex") >= 0){
                        arguments.putString("playIndex", pathObject.paramValues.get(pathObject.paramNames.indexOf("playIndex")));
                    }

                    podcastInfoFragment.setArguments(arguments);

                    FragmentWorker.addFragmentDubAllowed(((MainActivity)getActivity()).getCurrentFragment(), podcastInfoFragment);
                    break;
            }
        }
    }

    /**
     * Does nothing unless the tab is visible. The loop variable is unused: the loop only limits
     * the number of pops to the number of child fragments, and it pops while more than one entry
     * remains. For example, with 3 fragments and 3 entries it pops twice and leaves one.
     */
    public void clearStack(){
        if(!isVisible()){
            return;
        }

        for(Fragment fragment : getChildFragmentManager().getFragments()){
            if(getChildFragmentManager().getBackStackEntryCount() > 1){
                getChildFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Uses add rather than replace, so the previous child stays underneath; the back-stack entry
     * is named by the fragment's tag.
     */
    public void switchFragment(BaseFragment fragment){
        getChildFragmentManager().beginTransaction().add(R.id.fragments_layout, fragment).addToBackStack(fragment.getFragmentTag()).commit();
    }

    @Override
    public String getFragmentTag() {
        return "BaseTabFragment";
    }
}
