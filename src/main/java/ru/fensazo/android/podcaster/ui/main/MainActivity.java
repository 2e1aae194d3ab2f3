/*
 * Hosts the app's four bottom-navigation tabs (home, subscriptions, search, profile) as children
 * of one root fragment, and records the order tabs were visited as a stack of tab tags that the
 * back button unwinds. Deep links reach it through AppRouter and the ActivateLink callbacks, which
 * fetch data where needed and push a page onto the shown tab through FragmentWorker. It also
 * drives the full-screen player and its bottom bar by animating layout margins and alpha in
 * response to EventBus player events. A handler shared by a ten-second subscription poll and a
 * thirty-second statistics timer ties these loops to the activity's lifetime, and onDestroy clears
 * both. The lists ids, tags and fragments share tab indices 0 to 3, and pos plus activeFragment
 * always name the tab on screen.
 */
package ru.fensazo.android.podcaster.ui.main;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.provider.FontRequest;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.text.FontRequestEmojiCompatConfig;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.IShowStoryCallback;
import com.inappstory.sdk.InAppStoryManager;
import com.inappstory.sdk.eventbus.CsEventBus;
import com.inappstory.sdk.eventbus.CsSubscribe;
import com.inappstory.sdk.eventbus.CsThreadMode;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.events.CloseStoryReaderEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy;
import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.dialogs.AppRatingSheetDialog;
import ru.fensazo.android.podcaster.ui.dialogs.EpisodeRatingSheetDialog;
import ru.fensazo.android.podcaster.ui.dialogs.SubscribeScreenSheetDialog;
import ru.fensazo.android.podcaster.ui.dialogs.SubscribedSheetDialog;
import ru.fensazo.android.podcaster.ui.main.home.HomeTabFragment;
import ru.fensazo.android.podcaster.ui.main.profile.ProfileTabFragment;
import ru.fensazo.android.podcaster.ui.main.profile.changepass.RestorePassFragment;
import ru.fensazo.android.podcaster.ui.main.search.SearchTabFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchquery.SearchQueryFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchCategoryFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTypePagerFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.SubscriptionsTabFragment;
import ru.fensazo.android.podcaster.ui.main.video.VideoActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.CollectionPageFragment;
import ru.fensazo.android.podcaster.ui.showpage.RightholderPageFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.AppRouter;
import ru.fensazo.android.podcaster.utils.DelayQueryEvent;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster.utils.GCMAPI;
import ru.fensazo.android.podcaster.utils.iab.BillingManager;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.ForceOpenPlayerEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.OpenPodcastSubscriptionEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerHideEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerShowEvent;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens.BottomPlayerBar;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens.PlayerFragmentScreen;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.ListenStatisticObject;
import ru.fensazo.android.podcaster_core.basemodels.PodcastCollection;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.PromoCodeObject;
import ru.fensazo.android.podcaster_core.basemodels.SubscriptionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;
import ru.fensazo.android.podcaster_core.events.CatalogSubscribeEvent;
import ru.fensazo.android.podcaster_core.events.FirstClickEvent;
import ru.fensazo.android.podcaster_core.events.LoginWithSubscriptionEvent;
import ru.fensazo.android.podcaster_core.events.OpenShowPageEvent;
import ru.fensazo.android.podcaster_core.events.PodcastShowScoreEvent;
import ru.fensazo.android.podcaster_core.events.RefreshSubscriptionsEvent;
import ru.fensazo.android.podcaster_core.events.RemovePodcastEvent;
import ru.fensazo.android.podcaster_core.events.SaveProfileEvent;
import ru.fensazo.android.podcaster_core.events.UserProfileIsNullEvent;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.SocialsManager;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.DeeplinkPath;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;
import ru.fensazo.android.podcaster_core.utils.Sizes;

/**
 * The open*, openSubscription and resetPassword overrides are the ActivateLink callbacks;
 * activateDeeplink passes this activity to AppRouter.activateLink, which is how a stored link
 * reaches them.
 */
public class MainActivity extends AppCompatActivity implements AppRouter.ActivateLink {
    BottomNavigationView bottomNavigationView;

    /**
     * Returns the shown tab, which every FragmentWorker push below uses as its host; it is null
     * until onCreate has run buildFragmentsList or the restore branch.
     */
    public BaseTabFragment getCurrentFragment() {
        return activeFragment;
    }

    HomeTabFragment homeTabFragment;
    SubscriptionsTabFragment subscriptionsTabFragment;
    SearchTabFragment searchTabFragment;
    ProfileTabFragment profileTabFragment;
    BillingManager billingManager;


    private static final String TAG_FRAGMENT_MAIN = "tag_frag_home";
    private static final String TAG_FRAGMENT_SUBSCRIPTION = "tag_frag_subscription";
    private static final String TAG_FRAGMENT_SEARCH = "tag_frag_search";
    private static final String TAG_FRAGMENT_PROFILE = "tag_frag_profile";
    /**
     * ids, tags and fragments are parallel lists filled in onCreate in the order home,
     * subscriptions, search, profile, so index i in one always matches index i in the others and
     * the case numbers in listener and buildFragmentsList.
     */
    private List<Integer> ids = new ArrayList<>(4);
    private List<String> tags = new ArrayList<>(4);

    private List<BaseTabFragment> fragments = new ArrayList<>(4);
    private SparseArray<Fragment.SavedState> savedStateSparseArray = new SparseArray<>();
    /**
     * Menu id of the last tab switchFragment showed; onCreate turns it into pos, which on a fresh
     * instance is 0 because the field starts at the home id.
     */
    private int currentSelectItemId = R.id.navigation_home;

    /// Keys for storing activity state.
    public static final String SAVED_STATE_CONTAINER_KEY = "ContainerKey";
    public static final String SAVED_STATE_CURRENT_TAB_KEY = "CurrentTabKey";
    /**
     * Parsed from the launching intent's "path" extra; when present it picks the starting tab by
     * tabIndex and is handed to that tab as a "path" argument.
     */
    PathObject pathObject = null;
    /**
     * Last catalog-subscription flag seen by refreshSub; it starts false, so a user who already
     * has the subscription causes one CatalogSubscribeEvent on the first poll.
     */
    boolean hasSub = false;


    /**
     * Polls every ten seconds and posts only on a change. Example: the flag turns true after a
     * purchase, the next tick sees has true against hasSub false, posts
     * CatalogSubscribeEvent(true) once, and later ticks stay silent. With no signed-in profile the
     * flag reads as false.
     */
    Runnable refreshSub = new Runnable() {
        @Override
        public void run() {
            boolean has = false;
            if (UserProfile.getInstance() != null) {
                has = UserProfile.getInstance().hasCatalogSubscription();
            }
            if (has != hasSub) {
                EventBus.getDefault().post(new CatalogSubscribeEvent(has));
            }
            hasSub = has;
            // Rescheduling itself on the shared handler keeps the poll running until onDestroy
            // removes all of that handler's callbacks.
            handler.postDelayed(refreshSub, 1000 * 10);
        }
    };


    /**
     * The outState handed in by the system is left untouched, so SAVED_STATE_CURRENT_TAB_KEY is
     * never written by this method.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The fragments' state is intentionally not saved
        super.onSaveInstanceState(new Bundle());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent, and the navigation view only changes
        // selection for an id that exists in its menu.
        int tab = savedInstanceState.getInt(SAVED_STATE_CURRENT_TAB_KEY);
        bottomNavigationView.setSelectedItemId(tab);
    }

    /**
     * Loads the owner by type and id, then pushes a ShowPageFragment carrying the owner as JSON.
     * Any non-null autoPlay, whatever its value, adds playIndex 0. Only the success path opens a
     * page.
     */
    @Override
    public void openOwner(String type, String id, String autoPlay) {
        ApiClient.getApi().podcastOwner(type, id, null)
                .enqueue(new ResponseCallback<PodcastOwner>() {
                    @Override
                    public void onSuccess(PodcastOwner response) {
                        ShowPageFragment fragment = new ShowPageFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("owner", new Gson().toJson(response));
                        if (autoPlay != null) {
                            bundle.putInt("playIndex", 0);
                        }
                        fragment.setArguments(bundle);
                        FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment);
                    }
                });
    }

    /**
     * Loads one episode and wraps it in a playlist of exactly that episode, keyed by its type and
     * owner id, then pushes PodcastInfoFragment with both as JSON. With a non-null autoPlay the
     * same episode and playlist also go to PodcastsManager, after the page push.
     */
    @Override
    public void openEpisode(String type, String id, String autoPlay) {
        ApiClient.getApi().podcastEpisode(type, id, null)
                .enqueue(new ResponseCallback<PodcastEpisode>() {
                    @Override
                    public void onSuccess(PodcastEpisode response) {
                        // The (int) cast keeps only the low 32 bits of the long owner id.
                        AudioPlaylist audioPlaylist = new AudioPlaylist(response.getType(),
                                (int) response.getOwner_id(),
                                new ArrayList<PodcastEpisode>() {{
                                    add(response);
                                }}
                        );
                        PodcastInfoFragment fragment1 = new PodcastInfoFragment();
                        Bundle b = new Bundle();
                        b.putString("episode", new Gson().toJson(response));
                        b.putString("playlist", new Gson().toJson(audioPlaylist));
                        fragment1.setArguments(b);
                        FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment1);
                        if (autoPlay != null) {
                            PodcastsManager.getInstance().loadPodcast(response, audioPlaylist);
                        }
                    }
                });
    }

    /**
     * Opens the rights-holder page at once, without a request, passing an empty title.
     * Integer.parseInt throws NumberFormatException when rightHolderId is not a decimal integer.
     */
    @Override
    public void openRightholder(int type, String rightHolderId) {
        RightholderPageFragment fragment1 = new RightholderPageFragment();
        Bundle b = new Bundle();
        b.putString("rightholderTitle", "");
        b.putInt("episodeType", type);
        b.putInt("rightholderId", Integer.parseInt(rightHolderId));
        fragment1.setArguments(b);
        FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment1);
    }

    /**
     * Requests the item with its video trailer fields. When trailers exist it launches
     * VideoActivity with a one-element trailer list at index 0. Otherwise it falls back to the
     * episode info page or the show page, exactly as openEpisode and openOwner would, but without
     * autoplay.
     */
    @Override
    public void openTrailer(String type, String id, boolean isEpisode) {
        if (isEpisode) {
            ApiClient.getApi().podcastEpisode(type, id, "description,authors,video_trailer,video_trailer_image")
                    .enqueue(new ResponseCallback<PodcastEpisode>() {
                        @Override
                        public void onSuccess(PodcastEpisode response) {
                            if (response.getVideoTrailers() != null && !response.getVideoTrailers().isEmpty()) {
                                Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                                List<VideoTrailerObject> trailers = new ArrayList<>();
                                // The episode branch puts the episode id in the second slot and
                                // null in the third; the owner branch below swaps them, putting
                                // null second and the owner id third.
                                trailers.add(new VideoTrailerObject(1, (int) response.getId(), null,
                                        response.getType(), response.getTitle(), response.getSubtitle(), response.getVideoTrailers(), response.getVideoTrailerImages(), null, response.getCategories()));

                                intent.putExtra("owner", new Gson().toJson(trailers));
                                intent.putExtra("index", 0);
                                // pos is read when the response arrives, so it is the tab shown at
                                // that moment, not when the link was opened.
                                intent.putExtra("tabIndex", pos);
                                // doNotOpen is true for an episode trailer and false for an owner
                                // trailer; VideoActivity reads the flag.
                                intent.putExtra("doNotOpen", true);
                                startActivity(intent);
                            } else {
                                AudioPlaylist audioPlaylist = new AudioPlaylist(response.getType(),
                                        (int) response.getOwner_id(),
                                        new ArrayList<PodcastEpisode>() {{
                                            add(response);
                                        }}
                                );
                                PodcastInfoFragment fragment1 = new PodcastInfoFragment();
                                Bundle b = new Bundle();
                                b.putString("episode", new Gson().toJson(response));
                                b.putString("playlist", new Gson().toJson(audioPlaylist));
                                fragment1.setArguments(b);
                                FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment1);
                            }
                        }
                    });
        } else {
            ApiClient.getApi().podcastOwner(type, id, "description,authors,video_trailer,video_trailer_image")
                    .enqueue(new ResponseCallback<PodcastOwner>() {
                        @Override
                        public void onSuccess(PodcastOwner response) {

                            if (response.getVideoTrailers() != null && !response.getVideoTrailers().isEmpty()) {
                                List<VideoTrailerObject> trailers = new ArrayList<>();
                                trailers.add(new VideoTrailerObject(1, null,
                                        (int) response.getId(),
                                        response.getType(), response.getTitle(), response.getSubtitle(), response.getVideoTrailers(),
                                        response.getVideoTrailerImages(), null,
                                        response.getCategories()));
                                Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                                intent.putExtra("owner", new Gson().toJson(trailers));
                                intent.putExtra("index", 0);
                                intent.putExtra("tabIndex", pos);
                                intent.putExtra("doNotOpen", false);
                                startActivity(intent);
                            } else {
                                ShowPageFragment fragment = new ShowPageFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("owner", new Gson().toJson(response));
                                fragment.setArguments(bundle);
                                FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment);
                            }
                        }
                    });
        }
    }

    @Override
    public void openSearch(String query) {
        // A query opens a search-results page on the current tab. A null query instead switches to
        // the search tab and checks its menu item.
        if (query != null) {
            SearchQueryFragment queryFragment = new SearchQueryFragment();
            FragmentWorker.addFragment(getCurrentFragment(), queryFragment);
            // The query is sent as a DelayQueryEvent 400 ms after the push rather than as an
            // argument, so the new page receives it only if it is listening by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new DelayQueryEvent(query));
                }
            }, 400);
        } else {
            switchFragment(2, TAG_FRAGMENT_SEARCH, true);
            // setChecked-style selection here updates the highlighted item without re-entering
            // listener, which would call switchFragment a second time.
            switchTabWithoutAction(R.id.navigation_search);
        }
    }

    @Override
    public void openSubscription() {
        // Handled by openPodcastSubscriptionEvent below, which shows the offer sheet with a null
        // title and "MainScreen" as its origin unless the user already has the catalog
        // subscription.
        EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(null, "MainScreen"));
    }

    @Override
    public void openTopic(String sku) {
        SearchCategoryFragment fragment = new SearchCategoryFragment();
        Bundle b = new Bundle();
        // The category is looked up by slug in ConfigObject; Gson serializes a missing (null)
        // category as the text "null".
        b.putString("category", new Gson().toJson(ConfigObject.getInstance().getCategoryBySlug(sku)));
        fragment.setArguments(b);
        FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment);
    }

    @Override
    public void openCollection(String sku) {
        // The "episodes" expansion makes the collection arrive with its episodes, which
        // CollectionPageFragment receives as JSON.
        ApiClient.getApi().podcastCollection(sku, "episodes")
                .enqueue(new ResponseCallback<PodcastCollection>() {
                    @Override
                    public void onSuccess(PodcastCollection response) {
                        Bundle bundle = new Bundle();
                        CollectionPageFragment fragment = new CollectionPageFragment();
                        bundle.putString("collection", new Gson().toJson(response));
                        fragment.setArguments(bundle);
                        FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment);
                    }
                });
    }

    @Override
    public void openCategory(String sku) {
        SearchTypePagerFragment fragment = new SearchTypePagerFragment();
        Bundle b = new Bundle();
        // Converts the category key into the integer episode type that SearchTypePagerFragment
        // expects under "type".
        int type = BaseEpisodeListRequest.EPISODE_TYPES_INT.get(sku);
        b.putInt("type", type);
        fragment.setArguments(b);
        FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment);
    }

    @Override
    public void openStory(String sku) {
        Log.e("openStory", "id");
        // Shows the story with a default AppearanceManager; both callbacks are empty, so a failure
        // to show has no visible effect here.
        InAppStoryManager.getInstance().showStory(sku, this, new AppearanceManager(),
                new IShowStoryCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void resetPassword(String token) {
        RestorePassFragment fragment = new RestorePassFragment();
        Bundle b = new Bundle();
        b.putString("reset_token", token);
        fragment.setArguments(b);
        // Uses FragmentWorker.addFragment rather than the DubAllowed variant used by the other
        // pages.
        FragmentWorker.addFragment(getCurrentFragment(), fragment);
    }

    /**
     * Created in onCreate on the main thread. refreshSub and the statistics timer both post to it,
     * so removing its callbacks in onDestroy stops both loops at once.
     */
    Handler handler;

    @Override
    protected void onDestroy() {
        // Both buses are unregistered before super.onDestroy, so no event reaches a destroyed
        // instance through its subscriber methods.
        EventBus.getDefault().unregister(this);
        CsEventBus.getDefault().unregister(this);
        if (handler != null) {
            try {
                // Stops the 10 s subscription poll and the 30 s statistic timer, which would
                // otherwise keep rescheduling themselves after the activity is gone.
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * Every handled case returns true, which makes the navigation view mark the tapped item as
     * selected; switchFragment then shows the matching tab.
     */
    BottomNavigationView.OnNavigationItemSelectedListener listener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home: {
                    switchFragment(0, TAG_FRAGMENT_MAIN, true);
                    return true;
                }
                case R.id.navigation_subscription: {
                    // Without a profile the tap still returns true and briefly selects
                    // subscriptions. pos is unchanged, so 300 ms later the selection goes back to
                    // the previous tab; for example with pos 0 it reselects home, listener runs
                    // again, and switchFragment returns early because home is already active.
                    if (UserProfile.getInstance() == null) {
                        // Return the selection to the previous tab and ask for login
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomNavigationView.setSelectedItemId(ids.get(pos));
                            }
                        }, 300);
                        Intent intent = new Intent(MainActivity.this, AuthActivity.class);
                        intent.putExtra("fromMain", true);
                        startActivity(intent);
                        return true;
                    }

                    switchFragment(1, TAG_FRAGMENT_SUBSCRIPTION, true);
                    return true;
                }
                case R.id.navigation_search: {
                    switchFragment(2, TAG_FRAGMENT_SEARCH, true);
                    return true;
                }
                case R.id.navigation_profile: {
                    switchFragment(3, TAG_FRAGMENT_PROFILE, true);
                    return true;
                }
            }
            // An unknown item id returns false and leaves the current selection in place.
            return false;
        }
    };

    /**
     * Acts only when SharedPreferences holds an "open_path" DeeplinkPath. A "promo" parameter is
     * redeemed first and the link is activated after the request, on success and on error alike.
     * Any other link closes the story reader and is activated 300 ms later.
     */
    public void activateDeeplink() {
        DeeplinkPath obj = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
        if (obj != null) {
            Log.e("openPath", new Gson().toJson(obj));
            if (obj.params != null) {
                if (obj.params.get("promo") != null) {
                    String promo = obj.params.get("promo");
                    // The promo branch posts CloseStoryReaderEvent on the greenrobot EventBus,
                    // while the branch below posts it on CsEventBus.
                    EventBus.getDefault().post(new CloseStoryReaderEvent());
                    ApiClient.getApi().sendPromocode(promo, null)
                            .enqueue(new ResponseCallback<PromoCodeObject>() {
                                @Override
                                public void onSuccess(PromoCodeObject response) {
                                    AppRouter.getInstance().activateLink(MainActivity.this, false);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    AppRouter.getInstance().activateLink(MainActivity.this, false);
                                }
                            });
                    // Returning here keeps the promo path from also scheduling the delayed
                    // activation below.
                    return;
                }
            }
            // This post also reaches closeNarrativeEvent on this activity, which calls
            // activateDeeplink again 100 ms later; that call does anything only if "open_path"
            // still holds an object.
            CsEventBus.getDefault().post(new CloseStoryReaderEvent());
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppRouter.getInstance().activateLink(MainActivity.this, false);
                }
            }, 300);
        }
    }

    @CsSubscribe(threadMode = CsThreadMode.MAIN)
    public void closeNarrativeEvent(CloseStoryReaderEvent event) {
        // Whenever the story reader reports that it closed, a stored deep link is attempted 100 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activateDeeplink();
            }
        }, 100);
    }

    /**
     * The notification's intent reopens this activity with action openplayer and is handed to
     * PodcastsManager in onCreate. openPlayer reads the action.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent activityIntent = new Intent(getApplicationContext(), MainActivity.class);
        activityIntent.setAction("openplayer");
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With request code -1, a later getActivity call with an equal intent and the same code
        // returns the same PendingIntent rather than a new one.
        return PendingIntent.getActivity(getApplicationContext(), -1, activityIntent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EmojiCompat is set up before setContentView, so the views created from the layout can
        // use it.
        initEmojiCompat();
        PodcastsManager.getInstance().setPendingIntent(getNotificationPendingIntent());

        // The app-rating sheet is offered only when "hasAppScore" holds 2 and something was
        // listened to. It is built 10 s after creation and shown 500 ms after that. It uses the
        // static activity field, which onCreate assigns further down, long before the 10 s delay
        // ends.
        if (SharedPreferencesAPI.getInt("hasAppScore", 0) == 2) {
            if (SharedPreferencesAPI.getBoolean("listenSmth", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppRatingSheetDialog ratingSheetDialog = new AppRatingSheetDialog(activity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ratingSheetDialog.show();
                            }
                        }, 500);
                    }
                }, 10000);
            }
        }

        // Posted before this instance registers on EventBus further down, so only older registered
        // MainActivity instances receive it and finish in openMain.
        EventBus.getDefault().post(new OpenMainEvent(toString()));

        // Must be created before refreshSub is first posted and before initStatisticListener,
        // whose listener copies this field once when it is constructed.
        handler = new Handler();


        // A stored "outerLink" is opened 500 ms later in a Custom Tab with the app's toolbar
        // colour and back icon. Launch failures are swallowed, and the key is removed either way,
        // so the link opens at most once.
        if (SharedPreferencesAPI.getString("outerLink") != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                            .addDefaultShareMenuItem()
                            .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                            .setShowTitle(true)
                            .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back))
                            .build();
                    try {
                        customTabsIntent.launchUrl(MainActivity.this, Uri.parse(SharedPreferencesAPI.getString("outerLink")));
                    } catch (Exception e) {
                    }
                    SharedPreferencesAPI.remove("outerLink");
                }
            }, 500);
        }
        // The first subscription poll runs ten seconds after creation and then repeats on its own.
        handler.postDelayed(refreshSub, 1000 * 10);

        billingManager = new BillingManager(this);
        // The story manager is built only once per process. Its user id is the profile id, or
        // "Anonymous" with no profile, and placeholders come from the profile when one exists. On
        // DataException it stays null, and the null checks below then skip every callback
        // registration.
        if (InAppStoryManager.getInstance() == null) {
            try {
                InAppStoryManager.Builder builder = new InAppStoryManager.Builder()
                        .context(getApplicationContext())
                        .sandbox(false)
                        .hasLike(true)
                        .hasFavorite(true)
                        .placeholders(UserProfile.getInstance() != null ? UserProfile.getInstance().getPlaceholders() : null)
                        .hasShare(true)
                        .userId((UserProfile.getInstance() != null ? Long.toString(UserProfile.getInstance().getId()) : "Anonymous"));
                builder.create();
            } catch (DataException e) {
                e.printStackTrace();
            }
        } else {
            // No onboarding load calls the listener below for a manager an earlier start built:
            // a link stored by this start's splash is activated here instead.
            activateDeeplink();
        }
        // The URL callback sets shortParseLinkCallback before calling parseShortLink, so the
        // callback is in place when parsing reports. A true result closes the reader and activates
        // the stored link.
        if (InAppStoryManager.getInstance() != null)
            InAppStoryManager.getInstance().setUrlClickCallback((url) -> {
                AppRouter.getInstance().shortParseLinkCallback = (result) -> {
                    if (result) {
                        InAppStoryManager.closeStoryReader();
                        activateDeeplink();
                    }
                };
                AppRouter.getInstance().parseShortLink(url);
            });

        // Only the "url" click type is handled. Other types fall out of the switch with no effect.
        InAppStoryManager.AppClickCallback appclickCallback = (type, link) -> {
            switch (type) {
                case "url": {
                    if (AppRouter.getInstance().parseLink(link)) {
                        InAppStoryManager.closeStoryReader();
                        activateDeeplink();
                    }

                    break;
                }
            }
        };

        if (InAppStoryManager.getInstance() != null)
            InAppStoryManager.getInstance().setAppClickCallback(appclickCallback);

        // When onboarding comes back empty or fails, the stored link is activated immediately.
        // onLoad leaves it alone here, so it waits for the reader close event to trigger
        // closeNarrativeEvent.
        if (InAppStoryManager.getInstance() != null)
            InAppStoryManager.getInstance().onboardLoadedListener = new InAppStoryManager.OnboardingLoadedListener() {
                @Override
                public void onLoad() {

                }

                @Override
                public void onEmpty() {
                    activateDeeplink();
                }

                @Override
                public void onError() {
                    activateDeeplink();
                }
            };
        // Static reference to the latest created instance, used by dialogs that are built in
        // delayed runnables.
        activity = this;
        // On API 19 and 20 the status bar is made translucent. From 19 the layout extends under
        // the status bar. From 21 translucency is cleared again in favour of a transparent status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
            SplashActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            SplashActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        }

        // Must come before any findViewById below, including those in initPlayer.
        setContentView(R.layout.activity_main);
        String pathStr = getIntent().getStringExtra("path");
        if (pathStr != null) {
            pathObject = new Gson().fromJson(pathStr, PathObject.class);
        }
        // The extra is removed after parsing so that a later read of this intent does not apply
        // the same path again.
        getIntent().removeExtra("path");
        EventBus.getDefault().register(this);
        CsEventBus.getDefault().register(this);
        bottomNavigationView = findViewById(R.id.nav_view);
        CoreTextView.setStaticCustomFont(this, bottomNavigationView);

        // clearStack is 1 only when the activity is recreated but no ROOT_FRAGMENT is found; that
        // case builds new tabs and a new root exactly as a fresh start does.
        int clearStack = 0;
        if (savedInstanceState == null) {
            homeTabFragment = new HomeTabFragment();
            subscriptionsTabFragment = new SubscriptionsTabFragment();
            searchTabFragment = new SearchTabFragment();
            profileTabFragment = new ProfileTabFragment();
            rootFragment = new RootMainActivityFragment();
            clearStack = 0;
        } else {
            rootFragment = (RootMainActivityFragment) getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT");
            if (rootFragment == null) {
                homeTabFragment = new HomeTabFragment();
                subscriptionsTabFragment = new SubscriptionsTabFragment();
                searchTabFragment = new SearchTabFragment();
                profileTabFragment = new ProfileTabFragment();
                rootFragment = new RootMainActivityFragment();
                clearStack = 1;
            } else {
                // A restored root fragment brings back its child tabs, which are found by the same
                // tags buildFragmentsList gave them.
                homeTabFragment = (HomeTabFragment) rootFragment.getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAIN);
                subscriptionsTabFragment = (SubscriptionsTabFragment) rootFragment.getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_SUBSCRIPTION);
                searchTabFragment = (SearchTabFragment) rootFragment.getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_SEARCH);
                profileTabFragment = (ProfileTabFragment) rootFragment.getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_PROFILE);
                clearStack = 0;
            }
        }
        // The order of these additions defines the tab indices 0 to 3 used everywhere else.
        fragments.clear();
        fragments.add(homeTabFragment);
        fragments.add(subscriptionsTabFragment);
        fragments.add(searchTabFragment);
        fragments.add(profileTabFragment);
        ids.clear();
        ids.add(R.id.navigation_home);
        ids.add(R.id.navigation_subscription);
        ids.add(R.id.navigation_search);
        ids.add(R.id.navigation_profile);
        tags.clear();
        tags.add(TAG_FRAGMENT_MAIN);
        tags.add(TAG_FRAGMENT_SUBSCRIPTION);
        tags.add(TAG_FRAGMENT_SEARCH);
        tags.add(TAG_FRAGMENT_PROFILE);
        // Derives the shown tab index from the remembered menu id; on a fresh instance this is 0.
        pos = ids.indexOf(currentSelectItemId);
        loadProfile();

        if (savedInstanceState == null || clearStack == 1) {
            // commitNow attaches the root immediately, so its child fragment manager is ready for
            // the transactions buildFragmentsList issues next.
            getSupportFragmentManager().beginTransaction().add(R.id.fragments_layout, rootFragment, "ROOT_FRAGMENT").commitNow();

            // The tag stack is cleared so that buildFragmentsList's starting tag becomes its only
            // entry.
            rootFragment.stack.clear();
            if (pathObject != null) {
                buildFragmentsList(pathObject.tabIndex);
                // pathObject.tabIndex must lie in 0 to 3, since it indexes ids here and tags
                // inside buildFragmentsList.
                switchTabWithoutAction(ids.get(pathObject.tabIndex));
            } else {
                buildFragmentsList(0);
                // Offline start: the home tag is dropped from the stack and subscriptions is shown
                // instead, leaving the stack as just the subscriptions tag, so back then finishes
                // instead of returning to home.
                if (!Connectivity.isConnected()) {
                    // Offline: start on the subscriptions tab instead of home
                    rootFragment.stack.remove(0);
                    switchFragment(1, TAG_FRAGMENT_SUBSCRIPTION, true);
                    switchTabWithoutAction(ids.get(1));
                }
            }
        } else {
            // On a restored root, the active tab is taken from pos rather than rebuilt.
            activeFragment = fragments.get(pos);
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(listener);
        // Tapping the tab that is already selected clears that tab's own page stack.
        bottomNavigationView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {
                if (activeFragment != null)
                    activeFragment.clearStack();
            }
        });

        Downloader.getInstance().init(this);
        initPlayer();
        // Expands the player when the activity was launched from the player notification and an
        // episode is loaded.
        openPlayer(getIntent());
        initStatisticListener();
        // Push registration runs unless the user turned notifications off; the default is on.
        if (SharedPreferencesAPI.getBoolean("getNotifications", true)) {
            GCMAPI.register(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Social login results are forwarded first, then passed to the normal activity handling.
        if (SocialsManager.getInstance() != null) {
            SocialsManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With a profile, the profile is refreshed together with its token, subscriptions, socials and
     * placeholders. If it has no subscriptions, the android subscription list is loaded as well,
     * its SKUs go to BillingManager, and RefreshSubscriptionsEvent is posted. Without a profile
     * only the list and SKUs are loaded. Runs from onCreate and on every switch to the profile
     * tab.
     */
    public void loadProfile() {
        if (UserProfile.getInstance() != null) {
            ApiClient.getApi().getProfile("token,subscriptions,socials,placeholders")
                    .enqueue(new ResponseCallback<UserProfile>() {
                        @Override
                        public void onSuccess(UserProfile response) {
                            if (response.getSubscriptions() == null || response.getSubscriptions().isEmpty()) {
                                ApiClient.getApi().subscriptions("android")
                                        .enqueue(new ResponseCallback<List<UserSubscription>>() {
                                            @Override
                                            public void onSuccess(List<UserSubscription> response) {
                                                SubscriptionObject.getInstance().setSubscriptions(response);
                                                List<String> skus = new ArrayList<>();
                                                for (UserSubscription sub : response) {
                                                    skus.add(sub.getSku());
                                                }
                                                BillingManager.getInstance().setSkus(skus);
                                                EventBus.getDefault().post(new RefreshSubscriptionsEvent());
                                            }
                                        });
                                // Outside the inner callback, response is the fetched UserProfile,
                                // so its null or empty subscriptions are copied onto the current
                                // profile before the profile is saved.
                                if (UserProfile.getInstance() != null)
                                    UserProfile.getInstance().setSubscriptions(response.getSubscriptions());

                            }
                            // The fetched profile is saved whether or not it had subscriptions.
                            response.save();
                        }
                    });
        } else {
            ApiClient.getApi().subscriptions("android")
                    .enqueue(new ResponseCallback<List<UserSubscription>>() {
                        @Override
                        public void onSuccess(List<UserSubscription> response) {
                            SubscriptionObject.getInstance().setSubscriptions(response);
                            List<String> skus = new ArrayList<>();
                            for (UserSubscription sub : response) {
                                skus.add(sub.getSku());
                            }
                            BillingManager.getInstance().setSkus(skus);
                        }
                    });
        }
    }

    public static MainActivity activity;

    BottomPlayerBar mediaPlayerPanel;
    CoreTextView podcastPlayerText;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openMain(OpenMainEvent event) {
        // Another MainActivity instance was opened: close this one
        if (!event.getId().equals(toString())) {
            finish();
        }
    }

    private void initEmojiCompat() {
        // Requests the emoji font from the downloadable-fonts provider, checked against the
        // certificates in the array resource. setReplaceAll(true) makes EmojiCompat render every
        // emoji with that font, and both init callbacks are empty.
        FontRequest request = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);
        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(getApplicationContext(), request);
        config.setReplaceAll(true)
                .registerInitCallback(new EmojiCompat.InitCallback() {
                    @Override
                    public void onInitialized() {

                    }

                    @Override
                    public void onFailed(Throwable throwable) {

                    }
                });
        EmojiCompat.init(config);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openSummaryRateEvent(PodcastShowScoreEvent event) {
        // Offline, no rating prompt is shown at all.
        if (!Connectivity.isConnected())
            return;
        // The story reader is closed after 10 ms. The episode rating sheet is built after 1 s and
        // shown 500 ms later, about 1.5 s after the event, greeting the user by first name or with
        // an empty name.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CsEventBus.getDefault().post(new CloseStoryReaderEvent());
            }
        }, 10);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                String name = "";
                if (UserProfile.getInstance() != null && UserProfile.getInstance().getFirstName() != null) {
                    name = UserProfile.getInstance().getFirstName();
                }
                EpisodeRatingSheetDialog ratingSheetDialog = new EpisodeRatingSheetDialog(activity, event.getPodcastId(), event.getType(),
                        event.getScore(), name);
                new Handler(getMainLooper()).postDelayed(() -> {
                    try {
                        ratingSheetDialog.show();
                    } catch (Exception e) {

                    }

                }, 500);
            } catch (Exception e) {

            }

        }, 1000);
    }

    private void initStatisticListener() {
        // Collects listening events in statisticObjects and sends them in batches. Each
        // one-argument stop is sent at once, and a timer sends whatever is still queued. A batch
        // leaves the queue only after the server accepts it.
        PodcastsManager.getInstance().podcastManagerListener = new PodcastsManager.PodcastManagerListener() {
            // The timer period is 30000 ms; the send threshold below is 10 s shorter, 20000 ms.
            private static final long statisticUpdateInterval = 1000 * 30;
            // Copies the activity's handler at construction, so onDestroy's
            // removeCallbacksAndMessages also ends this timer.
            private Handler handler = MainActivity.this.handler;
            private long lastSend = 0;

            @Override
            public void onPlay() {
                PodcastEpisode episode = PodcastsManager.getInstance().getCurrentPodcast();
                if (episode != null) {
                    // The last flag is true when the episode has no local file.
                    statisticObjects.add(new ListenStatisticObject("audioPlay", System.currentTimeMillis(),
                            (int) episode.getId(), episode.getType(), episode.getFile() == null));
                }
            }

            @Override
            public void onStop(int position) {
                PodcastEpisode episode = PodcastsManager.getInstance().getCurrentPodcast();
                int cur = PodcastsManager.getInstance().getCurrentTime();
                // Offer to rate the episode when it was listened to the end
                if (episode != null && (position == 100 || cur > PodcastsManager.getInstance().getAudioDuration() - 15000)) {
                    if (!episode.isHasUserReview() && !episode.isContentShortened()) {
                        EventBus.getDefault().post(new PodcastShowScoreEvent((int) episode.getId(),
                                episode.getPodcastType(), episode.getStarRatingUser()));
                    }
                }
                if (episode != null) {
                    if (statisticObjects != null && statisticObjects.size() > 0) {
                        ListenStatisticObject old = statisticObjects.get(statisticObjects.size() - 1);
                        // If the newest queued event is already a stop for this episode, nothing
                        // is added or sent; once a successful send has removed it, the next stop
                        // is recorded again.
                        if (old.getName().equals("audioStop") && old.getId() == episode.getId()) {
                            return;
                        }
                    }
                    // A position above 99 counts as finished: the full duration, in seconds as in
                    // every stop, is recorded as both the current and the max time.
                    if (position > 99) {
                        statisticObjects.add(new ListenStatisticObject("audioStop", System.currentTimeMillis(),
                                (int) episode.getId(), episode.getType(), episode.getFile() == null).
                                setCurrentTime(PodcastsManager.getInstance().getAudioDuration() / 1000).
                                setMaxTime(PodcastsManager.getInstance().getAudioDuration() / 1000));
                        episode.setMaxTime(PodcastsManager.getInstance().getAudioDuration() / 1000);
                    } else {
                        statisticObjects.add(new ListenStatisticObject("audioStop", System.currentTimeMillis(),
                                (int) episode.getId(), episode.getType(), episode.getFile() == null).
                                setCurrentTime(PodcastsManager.getInstance().getCurrentTime() / 1000).
                                setMaxTime(PodcastsManager.getInstance().getMaxTime()));
                        // The episode's max time becomes the current playback second, for example
                        // 125 after stopping at 125400 ms.
                        episode.setMaxTime(PodcastsManager.getInstance().getCurrentTime() / 1000);
                    }
                    // lastSend is stamped when the request starts, not when it succeeds, so the
                    // timer skips its next run even if this send fails.
                    lastSend = System.currentTimeMillis();
                    // Sends a snapshot copy, so events queued while the request is in flight stay
                    // in statisticObjects for a later batch.
                    List<ListenStatisticObject> sent = new ArrayList<>(statisticObjects);
                    ApiClient.getApi().statisticSend(sent).enqueue(new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            // Sent events are removed only after a successful send. A failed batch
                            // stays queued and goes out with later events.
                            statisticObjects.removeAll(sent);
                        }
                    });
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            // This two-argument stop only queues an event. It has no duplicate check, sends
            // nothing right away and never triggers the rating prompt; the event goes out with the
            // next batch.
            @Override
            public void onStop(int position, long start_time) {
                PodcastEpisode episode = PodcastsManager.getInstance().getCurrentPodcast();
                if (episode != null) {
                    statisticObjects.add(new ListenStatisticObject("audioStop", System.currentTimeMillis(),
                            (int) episode.getId(), episode.getType(), episode.getFile() == null).
                            setCurrentTime(PodcastsManager.getInstance().getCurrentTime() / 1000).
                            setMaxTime(PodcastsManager.getInstance().getMaxTime()));
                    episode.setMaxTime(PodcastsManager.getInstance().getCurrentTime() / 1000);
                }
            }

            private Runnable statisticUpdateThread = new Runnable() {
                @Override
                public void run() {
                    // Sends only when the last send started more than 20 s ago. Example: a stop
                    // was sent at t = 0; a timer run at 25 s sends the queue, while a run at 15 s
                    // skips it. The timer reschedules itself either way.
                    if (System.currentTimeMillis() - lastSend > (statisticUpdateInterval - 10 * 1000)) {
                        sendStatistic();
                    }
                    handler.postDelayed(statisticUpdateThread, statisticUpdateInterval);
                }
            };

            List<ListenStatisticObject> statisticObjects = new ArrayList<>();

            @Override
            public void run() {
                // The first timed run happens 30 s after the listener is installed.
                handler.postDelayed(statisticUpdateThread, statisticUpdateInterval);
            }

            private void sendStatistic() {
                // An empty queue sends no request.
                if (statisticObjects.size() == 0)
                    return;
                List<ListenStatisticObject> sent = new ArrayList<>(statisticObjects);
                ApiClient.getApi().statisticSend(sent)
                        .enqueue(new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody response) {
                                statisticObjects.removeAll(sent);
                            }
                        });
            }
        };
        // Starts the timer as soon as the listener is installed on PodcastsManager.
        PodcastsManager.getInstance().podcastManagerListener.run();
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActivityActive;

    @Override
    protected void onPause() {
        isActivityActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isActivityActive = true;
        super.onResume();
    }

    protected PlayerFragmentScreen playerScreen;
    View playerLayout;
    View playerLayoutAlpha;

    /**
     * Adds a tab to the root's child fragment manager under its tag, hidden unless it is the
     * starting tab. commit is asynchronous, so the fragment is attached on a later main-thread
     * pass.
     */
    private void addFragment(BaseTabFragment fragment,
                             boolean hide, String tag) {
        FragmentTransaction fragmentTransaction = rootFragment.getChildFragmentManager().beginTransaction().add(R.id.fragments_layout, fragment, tag);
        if (hide)
            fragmentTransaction.hide(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Adds all four tabs in index order, showing only tabIndex, and gives that tab the path
     * arguments when pathObject is set. It then makes the tab's tag the stack's first entry and
     * the tab active. Example: tabIndex 2 shows search, hides the other three, and leaves the
     * stack holding only the search tag. A value outside 0 to 3 throws at tags.get.
     */
    private void buildFragmentsList(int tabIndex) {
        Log.e("tabIndex", "" + tabIndex);
        this.pos = tabIndex;
        if (pathObject != null) {
            Bundle bundle = new Bundle();
            bundle.putString("path", new Gson().toJson(pathObject));
            switch (tabIndex) {
                case 0: {
                    homeTabFragment.setArguments(bundle);
                    break;
                }
                case 1: {
                    subscriptionsTabFragment.setArguments(bundle);
                    break;
                }
                case 2: {
                    searchTabFragment.setArguments(bundle);
                    break;
                }
                case 3: {
                    profileTabFragment.setArguments(bundle);
                    break;
                }
            }
        }
        addFragment(homeTabFragment, tabIndex != 0, TAG_FRAGMENT_MAIN);
        addFragment(subscriptionsTabFragment, tabIndex != 1, TAG_FRAGMENT_SUBSCRIPTION);
        addFragment(searchTabFragment, tabIndex != 2, TAG_FRAGMENT_SEARCH);
        addFragment(profileTabFragment, tabIndex != 3, TAG_FRAGMENT_PROFILE);
        // pos was set to tabIndex above, so this pushes the starting tab's tag.
        rootFragment.stack.add(tags.get(pos));
        switch (tabIndex) {
            case 0: {
                activeFragment = homeTabFragment;
                break;
            }
            case 1: {
                activeFragment = subscriptionsTabFragment;
                break;
            }
            case 2: {
                activeFragment = searchTabFragment;
                break;
            }
            case 3: {
                activeFragment = profileTabFragment;
                break;
            }
        }
    }

    /**
     * Per instance: once any FirstClickEvent has been handled, later ones are ignored.
     */
    boolean hasFirstClick = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstClickEvent(FirstClickEvent event) {
        Log.e("Analytics_click", event.getAction());
        // Only the first action reaches analytics. An action matching no case below still uses up
        // the flag and reports nothing.
        if (hasFirstClick)
            return;
        hasFirstClick = true;
        switch (event.getAction()) {
            case "Favorites":
            case "Search":
            case "Subscribe":
            case "Stories":
            case "Others": {
                AnalyticsStrategy.getInstance().screenActivity(event.getAction());
                break;
            }
            case "Collection": {
                // "Collection" is reported under the name "Lecture".
                AnalyticsStrategy.getInstance().screenActivity("Lecture");
                break;
            }
            case "AudioArticle":
            case "Podcast":
            case "NewActual":
            case "Summary":
            case "Lecture":
            case "Popular":
            case "Trailer":
            case "Continue":
            case "RusFirst": {
                AnalyticsStrategy.getInstance().screenActivity(event.getAction(), event.getLabel());
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open player. Next, it pops a page inside the visible tab when
        // that tab has more than one back-stack entry. Then it returns to the previously visited
        // tab, and with a single tab left in the stack it finishes the activity.
        if (PodcastsManager.getInstance().playerIsOpened) {
            collapsePlayer();
        } else {
            if (rootFragment != null) {
                for (Fragment f : rootFragment.getChildFragmentManager().getFragments()) {
                    if (f != null && f.isVisible()) {
                        // Popping only when more than one entry exists always leaves the tab's
                        // first page in place.
                        if (f.getChildFragmentManager().getBackStackEntryCount() > 1) {
                            f.getChildFragmentManager().popBackStack();
                            return;
                        }
                    }
                }
            }

            // Go back to the previously opened tab
            if (rootFragment.stack.size() > 1) {
                switchTabWithoutAction(ids.get(tags.indexOf(rootFragment.stack.get(rootFragment.stack.size() - 2))));
                switchFragment(tags.indexOf(rootFragment.stack.get(rootFragment.stack.size() - 2)),
                        rootFragment.stack.get(rootFragment.stack.size() - 2), false);
                // tags.get(tags.indexOf(x)) is x itself, so this removes the top tag. Each tag
                // appears at most once because switchFragment removes a tag before adding it
                // again.
                rootFragment.stack.remove(tags.get(tags.indexOf(rootFragment.stack.get(rootFragment.stack.size() - 1))));
            } else {
                finish();
            }
        }
    }

    /**
     * Index of the shown tab, read by the trailer launches and by the subscription-tab login
     * fallback.
     */
    public int pos = 0;

    private void switchFragment(int pos, String tag, boolean addToStack) {
        // Does nothing before a tab is active, for an index past the list, or when the target is
        // already shown; in that last case the stack is not reordered either.
        if (activeFragment == null || fragments == null)
            return;
        if (fragments.size() <= pos)
            return;
        if (activeFragment == fragments.get(pos))
            return;
        // Cases fall through, so tab 0 or 3 posts "Others", "Favorites" and "Search", tab 1 posts
        // the last two and tab 2 posts only "Search". Because firstClickEvent counts only the
        // first event it ever gets, the recorded first click is "Others", "Favorites" or "Search"
        // respectively.
        switch (pos) {
            case 0:
            case 3:
                EventBus.getDefault().post(new FirstClickEvent("Others", null));
                // falls through
            case 1:
                EventBus.getDefault().post(new FirstClickEvent("Favorites", null));
                // falls through
            case 2:
                EventBus.getDefault().post(new FirstClickEvent("Search", null));
        }
        // Replaces the target tab's arguments with an empty bundle, which drops a "path" given by
        // buildFragmentsList.
        fragments.get(pos).setArguments(new Bundle());
        // Hides the current tab and shows the target in one transaction instead of replacing
        // either, so both keep their views and page stacks.
        rootFragment.getChildFragmentManager().beginTransaction().
                hide(activeFragment).
                show(fragments.get(pos)).
                commit();
        EventBus.getDefault().post(new SwitchFragmentEvent());
        this.pos = pos;
        activeFragment = fragments.get(pos);
        // Moves the tab's tag to the top of the stack. Example: switching to home while the stack
        // holds home then search leaves search then home. Back navigation passes false so the
        // order stays as it is.
        if (addToStack) {
            rootFragment.stack.remove(tags.get(pos));
            rootFragment.stack.add(tags.get(pos));
        }
        currentSelectItemId = ids.get(pos);
        // Opening the profile tab reloads the profile each time.
        if (pos == 3) {
            loadProfile();
        }
    }

    /**
     * Parent of the four tabs; its stack field holds the tab tags in visit order, newest last.
     */
    RootMainActivityFragment rootFragment;

    public BaseTabFragment activeFragment;

    /**
     * Marks the item with the given id as checked through the menu, which, unlike
     * setSelectedItemId, does not call listener.
     */
    private void switchTabWithoutAction(int id) {
        Menu menu = bottomNavigationView.getMenu();
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id) {
                item.setChecked(true);
            }
        }
    }

    /**
     * The expand, collapse and bar animations all store their animator in hidePlayerAnimator, so
     * that field holds whichever animation started last.
     */
    ValueAnimator hidePlayerAnimator;
    ValueAnimator hidePlayerBarAnimator;
    ValueAnimator showPlayerAnimator;
    ValueAnimator showPlayerBarAnimator;

    /**
     * With action openplayer and an episode loaded, the full player opens.
     */
    private void openPlayer(Intent intent) {
        // Also runs from onNewIntent, so a notification tap reaching an already open instance
        // expands the player as well.
        if ("openplayer".equals(intent.getAction()) && PodcastsManager.getInstance().getCurrentPodcast() != null)
            expandPlayer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPlayer(intent);
    }

    /**
     * Over 400 ms, alpha animates from its current value to 1 and the top margin shrinks to 0; for
     * a value of 0.5 on a 2000 px tall screen the margin is 1000 px. The bottom bar is hidden and
     * playerIsOpened is set true as the animation starts, not when it ends.
     */
    private void expandPlayer() {
        if (playerLayout != null) {
            playerLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams playerLp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
            hidePlayerAnimator = ValueAnimator.ofFloat(playerLayout.getAlpha(), 1f);
            hidePlayerAnimator.setDuration(400);
            mediaPlayerPanel.hide(false);
            hidePlayerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    playerLayout.setAlpha(val);
                    playerLp.topMargin = (int) ((1 - val) * Sizes.getScreenSize().y);
                    playerLayout.setLayoutParams(playerLp);
                }
            });
            hidePlayerAnimator.start();
            PodcastsManager.getInstance().playerIsOpened = true;
        }
    }

    /**
     * Jumps straight to the open state without animation; initPlayer uses it to match a player
     * PodcastsManager already reports as open.
     */
    private void expandPlayerForce() {
        if (playerLayout != null) {
            RelativeLayout.LayoutParams playerLp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
            playerLayout.setAlpha(1f);
            playerLp.topMargin = 0;
            playerLayout.setLayoutParams(playerLp);
            PodcastsManager.getInstance().playerIsOpened = true;
        }
    }

    private void collapsePlayerForce() {
        if (playerLayout != null) {
            RelativeLayout.LayoutParams playerLp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
            playerLayout.setAlpha(0f);
            // A top margin of the full screen height places the player just below the visible
            // area.
            playerLp.topMargin = 1 * Sizes.getScreenSize().y;
            playerLayout.setLayoutParams(playerLp);
            PodcastsManager.getInstance().playerIsOpened = false;
        }
    }

    /**
     * Reverse of expandPlayer: alpha goes to 0 while the margin grows back to the screen height,
     * and the bottom bar is shown again.
     */
    private void collapsePlayer() {
        if (playerLayout != null) {
            RelativeLayout.LayoutParams playerLp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
            hidePlayerAnimator = ValueAnimator.ofFloat(playerLayout.getAlpha(), 0f);
            hidePlayerAnimator.setDuration(400);
            hidePlayerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    playerLayout.setAlpha(val);
                    playerLp.topMargin = (int) ((1 - val) * Sizes.getScreenSize().y);
                    playerLayout.setLayoutParams(playerLp);
                }
            });
            hidePlayerAnimator.start();
            mediaPlayerPanel.show(false);
            PodcastsManager.getInstance().playerIsOpened = false;
        }
    }

    private void hidePlayerBar() {
        RelativeLayout.LayoutParams mpp = (RelativeLayout.LayoutParams) mediaPlayerPanel.getLayoutParams();
        // Slides the bar down to a bottom margin of minus the toolbar_height dimension, while
        // hidePlayerBarForce uses minus 60 dp.
        hidePlayerAnimator = ValueAnimator.ofInt(mpp.bottomMargin, -((int) getResources().getDimension(R.dimen.toolbar_height)));
        hidePlayerAnimator.setDuration(400);
        hidePlayerAnimator.addUpdateListener(animation -> {
            mpp.bottomMargin = (int) animation.getAnimatedValue();
            mediaPlayerPanel.setLayoutParams(mpp);
        });
        hidePlayerAnimator.start();
    }

    private void showPlayerBar() {
        RelativeLayout.LayoutParams mpp = (RelativeLayout.LayoutParams) mediaPlayerPanel.getLayoutParams();
        // Raises the bar to a bottom margin of 60 dp, the same position showPlayerBarForce sets.
        hidePlayerAnimator = ValueAnimator.ofInt(mpp.bottomMargin, Sizes.dpToPxExt(60));
        hidePlayerAnimator.setDuration(400);
        hidePlayerAnimator.addUpdateListener(animation -> {
            mpp.bottomMargin = (int) animation.getAnimatedValue();
            mediaPlayerPanel.setLayoutParams(mpp);
        });
        hidePlayerAnimator.start();
    }

    private void hidePlayerBarForce() {
        RelativeLayout.LayoutParams mpp = (RelativeLayout.LayoutParams) mediaPlayerPanel.getLayoutParams();
        mpp.bottomMargin = -(Sizes.dpToPxExt(60));
        mediaPlayerPanel.setLayoutParams(mpp);
    }

    private void showPlayerBarForce() {
        RelativeLayout.LayoutParams mpp = (RelativeLayout.LayoutParams) mediaPlayerPanel.getLayoutParams();
        mpp.bottomMargin = (Sizes.dpToPxExt(60));
        mediaPlayerPanel.setLayoutParams(mpp);
    }

    public void initPlayer() {
        mediaPlayerPanel = findViewById(R.id.media_player);
        playerLayout = findViewById(R.id.playerLayout);
        playerScreen = findViewById(R.id.playerScreen);
        podcastPlayerText = findViewById(R.id.podcastTitle);
        playerLayoutAlpha = findViewById(R.id.playerLayoutAlpha);
        if (mediaPlayerPanel != null) {
            // Asks the player widgets to pick up the current episode twice, now and after 200 ms.
            EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
            new Handler().postDelayed(() -> {
                EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
            }, 200);
        }
        if (mediaPlayerPanel != null) {
            mediaPlayerPanel.setOnClickListener(view -> {
                expandPlayer();
            });

            // The initial layout follows PodcastsManager. With no episode, the player is collapsed
            // and the bar hidden. With an episode, the bar is shown and the player is expanded or
            // collapsed according to playerIsOpened.
            if (PodcastsManager.getInstance().getCurrentPodcast() != null) {
                if (PodcastsManager.getInstance().playerIsOpened) {
                    expandPlayerForce();
                    showPlayerBarForce();
                } else {
                    collapsePlayerForce();
                    showPlayerBarForce();
                }
            } else {
                collapsePlayerForce();
                hidePlayerBarForce();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openShowPage(OpenShowPageEvent event) {
        ShowPageFragment fragment = new ShowPageFragment();
        Bundle bundle = new Bundle();
        // The event already carries the owner as a JSON string, so it is passed through without
        // conversion.
        bundle.putString("owner", event.getOwner());
        fragment.setArguments(bundle);
        FragmentWorker.addFragmentDubAllowed(getCurrentFragment(), fragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(RemovePodcastEvent event) {
        // A removal toast is posted through the main looper, showing after the current message
        // finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Удалено из Загрузок", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A download asked for without a profile sends the user to sign in, as the follow buttons do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userProfileIsNull(UserProfileIsNullEvent event) {
        Intent intent = new Intent(this, AuthActivity.class);
        intent.putExtra("fromMain", true);
        startActivity(intent);
    }

    /**
     * Expects a signed-in profile, because UserProfile.getInstance() is used without a null check.
     * An empty SKU is sent as null. Nothing happens when the profile already has subscriptions.
     * Period type 4 is reported as "annual", and every other type as "month".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginWithSubscription(LoginWithSubscriptionEvent event) {
        String sku = null;
        if (!event.getSku().isEmpty()) {
            sku = event.getSku();
        }
        if (UserProfile.getInstance().getSubscriptions() != null &&
                !UserProfile.getInstance().getSubscriptions().isEmpty()) {
            return;
        }
        String action = "month";
        if (SubscriptionObject.getInstance() != null) {
            int periodType = SubscriptionObject.getInstance().getSubscriptionBySku(sku).getPeriodType();
            if (periodType == 3) {
                action = "month";
            } else if (periodType == 4) {
                action = "annual";
            }
        }
        String finalAction = action;
        String finalSku = sku;
        // On success the new subscriptions replace the profile's, SaveProfileEvent is posted and
        // the confirmation sheet shows 500 ms later. On error a toast is shown.
        ApiClient.getApi().subscribe(sku)
                .enqueue(new ResponseCallback<List<UserSubscription>>() {
                    @Override
                    public void onSuccess(List<UserSubscription> response) {
                        AnalyticsStrategy.getInstance()
                                .subscription(finalAction, finalSku);
                        UserProfile.getInstance().setSubscriptions(response);
                        EventBus.getDefault().post(new SaveProfileEvent());
                        SubscribedSheetDialog dialog = new SubscribedSheetDialog(activity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show();
                            }
                        }, 500);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(MainActivity.this, "Не удалось оформить подписку. Попробуйте позже", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openPodcastSubscriptionEvent(OpenPodcastSubscriptionEvent event) {
        // Users who already have the catalog subscription never see the offer. Everyone else
        // triggers an offer analytics event tagged with its origin, and then the sheet.
        if (UserProfile.getInstance() != null &&
                UserProfile.getInstance().hasCatalogSubscription()) {
            return;
        }
        AnalyticsStrategy.getInstance().offer(event.getFrom());
        SubscribeScreenSheetDialog dialog = new SubscribeScreenSheetDialog(this, event.getTitle(), event.getFrom());
        dialog.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerCollapse(PlayerCollapseEvent event) {
        // Animated collapse requested by a PlayerCollapseEvent.
        collapsePlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePlayer(PodcastPlayerCollapseEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlayer(PodcastPlayerShowEvent event) {
        showPlayerBar();
    }

    /**
     * Hides the bottom bar and collapses the full player when it is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePlayer(PodcastPlayerHideEvent event) {
        hidePlayerBar();
        if (PodcastsManager.getInstance().playerIsOpened) {
            collapsePlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceOpenPlayer(ForceOpenPlayerEvent event) {
    }

    /**
     * Gson target for the "path" intent extra; tabIndex chooses the starting tab and must be 0 to
     * 3.
     */
    public static class PathObject {
        public String path;
        public List<String> paramNames;
        public List<String> paramValues;
        public int tabIndex;
    }

    public void hidePlayer() {
    }

    public void showPlayer() {
    }
}
