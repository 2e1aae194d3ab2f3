/*
 * Builds the home screen: a premium banner area, a status-bar spacer and a vertical list of
 * content sections loaded from the server's main page. The view is inflated in onCreateView; in
 * onViewCreated the fragment sets the banners from the user's catalog subscription, registers with
 * EventBus and requests the main page. When the response arrives, an adapter is built whose click
 * listeners post a FirstClickEvent and open an episode, owner or category screen on top of
 * MainActivity's current fragment. updateSub re-applies the banner rules whenever a
 * CatalogSubscribeEvent arrives, while the view is registered between onViewCreated and
 * onDestroyView.
 */
package ru.fensazo.android.podcaster.ui.main.home.homemain;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.profile.subscriptionactive.SubscriptionFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchSectionsAdapter;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTypePagerFragment;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.events.OpenPodcastSubscriptionEvent;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.DataPageObject;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.events.CatalogSubscribeEvent;
import ru.fensazo.android.podcaster_core.events.FirstClickEvent;
import ru.fensazo.android.podcaster_core.events.PauseMainEvent;
import ru.fensazo.android.podcaster_core.events.ResumeMainEvent;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class HomeMainFragment extends BaseFragment {

    @BindView(R.id.blocks)
    RecyclerView blocks;
    @BindView(R.id.blocksContainer)
    NestedScrollView blocksContainer;
    @BindView(R.id.getPremium)
    View getPremium;
    @BindView(R.id.hasPremium)
    View hasPremium;
    @BindView(R.id.hasPremiumTitle)
    CoreTextView hasPremiumTitle;
    @BindView(R.id.statusBarLine)
    View statusBarLine;
    /**
     * Obtained through ViewModelProviders.of(this), so it is scoped to this fragment and kept
     * across configuration changes.
     */
    private HomeMainViewModel homeTabViewModel;

    /**
     * Stores the dismissal under "premiumIsClosed" so that both onViewCreated and updateSub keep
     * the get-premium banner hidden on later visits, not only in this view.
     */
    @OnClick(R.id.closePremium)
    void closePremium() {
        SharedPreferencesAPI.saveBoolean("premiumIsClosed", true);
        getPremium.setVisibility(View.GONE);
    }

    /**
     * Posts the first-click event before the event that opens the subscription flow, with
     * "MainScreen" as the place it was opened from.
     */
    @OnClick(R.id.getPremium)
    void subscribe() {
        EventBus.getDefault().post(new FirstClickEvent("Subscribe", null));
        EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(null, "MainScreen"));
    }

    /**
     * Casts the host activity to MainActivity, so this handler only works while the fragment sits
     * inside MainActivity; the subscription screen is added on top of its current fragment.
     */
    @OnClick(R.id.hasPremium)
    void openPremium() {
        EventBus.getDefault().post(new FirstClickEvent("Subscribe", null));
        SubscriptionFragment fragment = new SubscriptionFragment();
        FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
    }

    /**
     * Only inflates the layout; binding, event registration and loading all happen in
     * onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeTabViewModel =
                ViewModelProviders.of(this).get(HomeMainViewModel.class);

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Returns false for a null context; otherwise the branch depends on the platform version, as
     * traced below.
     */
    public boolean isConnected(Context context) {

        boolean connected = false;
        if (context != null) {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // On API 23 and later, the active network counts as connected only if it uses Wi-Fi,
            // cellular, Ethernet or Bluetooth transport; any other transport falls through to the
            // final return of false.
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);

                if (nc == null) {
                    // no active network
                    return false;
                }

                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    // connected to wifi
                    return true;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // connected to mobile data
                    return true;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    // connected to ethernet
                    return true;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    // connected to bluetooth
                    return true;
                }
            } else {
                // Before API 23 the older NetworkInfo API is used, and a missing active network
                // counts as offline.
                NetworkInfo nInfo = cm.getActiveNetworkInfo();

                connected = nInfo != null && nInfo.isConnected();
            }
        }
        return connected;
    }

    /**
     * Runs on the main thread because it changes view visibility; events only reach it while the
     * fragment is registered, from onViewCreated until onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSub(CatalogSubscribeEvent e) {
        // Without a loaded profile nothing is changed, so the banners stay as they were.
        if (UserProfile.getInstance() == null) return;
        int source = 0;
        // The get-premium banner is hidden if the user has a catalog subscription or has dismissed
        // the banner; otherwise it is shown in the else branch.
        if ((UserProfile.getInstance() != null && UserProfile.getInstance().hasCatalogSubscription())
                || SharedPreferencesAPI.getBoolean("premiumIsClosed")) {
            Pair<Date, Integer> catalogSubscriptionTill = UserProfile.getInstance().catalogSubscriptionTill();
            // The has-premium banner needs both an end date and an active subscription; the
            // quantity string uses the Integer half of the pair for both plural choice and the
            // number shown, e.g. 3 picks the plural form for 3 and prints 3.
            if (catalogSubscriptionTill != null && catalogSubscriptionTill.first != null
                    && UserProfile.getInstance().catalogSubscription().isActive()) {
                if (UserProfile.getInstance().catalogSubscription().getSubscriptionSource() == 7) {
                    source = 1;
                }
                hasPremium.setVisibility(View.VISIBLE);
                hasPremiumTitle.setText(getResources().getQuantityString(R.plurals.has_premium_100_plurals, catalogSubscriptionTill.second, catalogSubscriptionTill.second));
            }

            // Because source becomes 1 only when the subscription source equals 7, the has-premium
            // banner shown above stays visible only in that case and is hidden again for every
            // other source.
            if (source == 0) {
                hasPremium.setVisibility(View.GONE);
            }
            getPremium.setVisibility(View.GONE);
        } else {
            getPremium.setVisibility(View.VISIBLE);
        };
    }

    /**
     * Posts PauseMainEvent before the superclass stops the fragment.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().post(new PauseMainEvent());
        super.onStop();
    }

    /**
     * Posts ResumeMainEvent after the superclass has resumed the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new ResumeMainEvent());
    }

    /**
     * Matches the register call in onViewCreated, so each view lifetime registers once; EventBus
     * rejects a second registration of the same subscriber.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same rule as updateSub for the has-premium banner: it is shown only for an active
        // subscription that has an end date and source 7, and hidden in every other case,
        // including when no profile exists.
        int source = 0;
        if (UserProfile.getInstance() != null) {
            Pair<Date, Integer> catalogSubscriptionTill = UserProfile.getInstance().catalogSubscriptionTill();
            if (catalogSubscriptionTill != null && catalogSubscriptionTill.first != null
                    && UserProfile.getInstance().catalogSubscription().isActive()) {
                if (UserProfile.getInstance().catalogSubscription().getSubscriptionSource() == 7) {
                    source = 1;
                    hasPremium.setVisibility(View.VISIBLE);
                    hasPremiumTitle.setText(getResources().getQuantityString(R.plurals.has_premium_100_plurals, catalogSubscriptionTill.second, catalogSubscriptionTill.second));
                }
            }
        }
        if (source == 0) {
            hasPremium.setVisibility(View.GONE);
        }

        EventBus.getDefault().register(this);
        // Sets the spacer view to the status bar's height; requestLayout is needed because the
        // layout params are changed in place.
        statusBarLine.getLayoutParams().height = Sizes.getStatusBarHeight(getContext());
        statusBarLine.requestLayout();

        // The get-premium banner is only ever hidden here; if neither condition holds, it keeps
        // the visibility from the layout.
        if ((UserProfile.getInstance() != null && UserProfile.getInstance().hasCatalogSubscription()) || SharedPreferencesAPI.getBoolean("premiumIsClosed"))
            getPremium.setVisibility(View.GONE);

        // Asynchronous request; the list is configured only in onSuccess, so it stays empty until
        // the response arrives.
        ApiClient.getApi().mainPage(null).enqueue(new ResponseCallback<DataPageObject>() {
            @Override
            public void onSuccess(DataPageObject data) {
                List<SectionObject> sections = data.getSections();
                SearchSectionsAdapter adapter = new SearchSectionsAdapter(-1);
                adapter.hasMoreClick = true;
                adapter.hasFirstClick = true;
                // Mix items open an episode screen for content type "episode" and an owner page
                // for "owner"; any other content type does nothing.
                adapter.setOnMixItemClickListener((mixItem, source) -> {
                    if (mixItem.contentType.equals("episode")) {
                        String name = mixItem.getTitle();
                        if (source == null) {
                            // Without an explicit source the content type is reported
                            switch (mixItem.getType()) {
                                // Numeric types map to labels, e.g. type 2 gives "Lecture"; a type
                                // outside 1 to 4 leaves source null, and the event is posted with
                                // a null label.
                                case 1:
                                    source = "Podcast";
                                    break;
                                case 2:
                                    source = "Lecture";
                                    break;
                                case 3:
                                    source = "AudioArticle";
                                    break;
                                case 4:
                                    source = "Summary";
                                    break;
                            }
                        }
                        EventBus.getDefault().post(new FirstClickEvent(source, name));
                        // The episode screen is built on a new thread, so the JSON conversion runs
                        // away from the click handler.
                        new Thread(() -> {

                            // Serializing the mix item and parsing that JSON as PodcastEpisode
                            // copies every field whose JSON name matches, turning the mix item
                            // into an episode.
                            String epString = new Gson().toJson(mixItem);
                            PodcastEpisode episode = new Gson().fromJson(epString, PodcastEpisode.class);
                            // The screen gets a playlist holding just this one episode, with the
                            // owner id cast to int.
                            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(),
                                    new ArrayList<PodcastEpisode>() {{
                                        add(episode);
                                    }});

                            PodcastInfoFragment info = new PodcastInfoFragment();
                            Bundle bundle = new Bundle();
                            // Both the episode and its playlist are passed to PodcastInfoFragment
                            // as JSON strings in its arguments.
                            bundle.putString("episode", new Gson().toJson(episode));
                            bundle.putString("playlist", new Gson().toJson(playlist));
                            info.setArguments(bundle);
                            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), info);

                        }).start();
                    } else if (mixItem.contentType.equals("owner")) {
                        String name = mixItem.getTitle();
                        if (source == null) {
                            switch (mixItem.getType()) {
                                case 1:
                                    source = "Podcast";
                                    break;
                                case 2:
                                    source = "Lecture";
                                    break;
                                case 3:
                                    source = "AudioArticle";
                                    break;
                                case 4:
                                    source = "Summary";
                                    break;
                            }
                        }
                        EventBus.getDefault().post(new FirstClickEvent(source, name));
                        ShowPageFragment showPage = new ShowPageFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("owner", new Gson().toJson(mixItem));
                        showPage.setArguments(bundle);
                        FragmentWorker.addFragmentDubAllowed( ((MainActivity) getActivity()).getCurrentFragment(), showPage);
                    }
                });
                // Same labelling and show-page flow as the owner branch of the mix listener, using
                // the owner object itself.
                adapter.setOnOwnerItemClickListener((owner, source) -> {
                    String name = owner.getTitle();
                    if (source == null) {
                        switch (owner.getType()) {
                            case 1:
                                source = "Podcast";
                                break;
                            case 2:
                                source = "Lecture";
                                break;
                            case 3:
                                source = "AudioArticle";
                                break;
                            case 4:
                                source = "Summary";
                                break;
                        }
                    }
                    EventBus.getDefault().post(new FirstClickEvent(source, name));
                    ShowPageFragment showPage = new ShowPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("owner", new Gson().toJson(owner));
                    showPage.setArguments(bundle);
                    FragmentWorker.addFragmentDubAllowed( ((MainActivity) getActivity()).getCurrentFragment(), showPage);
                });
                // Same flow as the episode branch of the mix listener, but the item is already a
                // PodcastEpisode, so no JSON conversion is needed.
                adapter.setOnEpisodeItemClickListener((podcastEpisode, source) -> {
                    String name = podcastEpisode.getTitle();
                    if (source == null) {
                        switch (podcastEpisode.getType()) {
                            case 1:
                                source = "Podcast";
                                break;
                            case 2:
                                source = "Lecture";
                                break;
                            case 3:
                                source = "AudioArticle";
                                break;
                            case 4:
                                source = "Summary";
                                break;
                        }
                    }
                    EventBus.getDefault().post(new FirstClickEvent(source, name));
                    new Thread(() -> {
                        AudioPlaylist playlist = new AudioPlaylist(podcastEpisode.getType(), (int) podcastEpisode.getOwner_id(),
                                new ArrayList<PodcastEpisode>() {{
                                    add(podcastEpisode);
                                }});

                        PodcastInfoFragment info = new PodcastInfoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("episode", new Gson().toJson(podcastEpisode));
                        bundle.putString("playlist", new Gson().toJson(playlist));
                        info.setArguments(bundle);
                        FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), info);

                    }).start();
                });
                // Identical to the episode listener above, for episodes shown as squares.
                adapter.setOnSquareEpisodeItemClickListener((podcastEpisode, source) -> {
                    String name = podcastEpisode.getTitle();
                    if (source == null) {
                        switch (podcastEpisode.getType()) {
                            case 1:
                                source = "Podcast";
                                break;
                            case 2:
                                source = "Lecture";
                                break;
                            case 3:
                                source = "AudioArticle";
                                break;
                            case 4:
                                source = "Summary";
                                break;
                        }
                    }
                    EventBus.getDefault().post(new FirstClickEvent(source, name));
                    new Thread(() -> {
                        AudioPlaylist playlist = new AudioPlaylist(podcastEpisode.getType(), (int) podcastEpisode.getOwner_id(),
                                new ArrayList<PodcastEpisode>() {{
                                    add(podcastEpisode);
                                }});

                        PodcastInfoFragment info = new PodcastInfoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("episode", new Gson().toJson(podcastEpisode));
                        bundle.putString("playlist", new Gson().toJson(playlist));
                        info.setArguments(bundle);
                        FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), info);

                    }).start();
                });
                // Only the section type is passed on; the category screen opens on that type, and
                // the click is reported as "Others".
                adapter.setMoreClickListener((owners, episodes, type, title) -> {
                    EventBus.getDefault().post(new FirstClickEvent("Others", null));
                    SearchTypePagerFragment fragment = new SearchTypePagerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    fragment.setArguments(bundle);
                    FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
                });
                blocks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                // The decoration gets the section count at this moment, so its last-item spacing
                // matches this response's sections.
                blocks.addItemDecoration(new SpaceItemDecoration(data.getSections().size()));
                blocks.setAdapter(adapter);
                // Sections are handed over after the adapter is attached, so the list fills in one
                // pass.
                adapter.setSections(sections);
            }
        });
    }

    /**
     * Adds spacing only at the list's ends: 4 dp above the first item and 16 dp below the last.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of sections, used to find the last position.
         */
        int count;

        SpaceItemDecoration(int count){
            this.count = count;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Uses the adapter position, not the child index, so the offsets follow the item
            // itself rather than its current place on screen.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = Sizes.dpToPxExt(4);
            }
            // With count 5, the last position is 4, and only that item gets the 16 dp bottom
            // offset.
            if (position == count - 1) {
                outRect.bottom = Sizes.dpToPxExt(16);
            }
        }
    }
}
