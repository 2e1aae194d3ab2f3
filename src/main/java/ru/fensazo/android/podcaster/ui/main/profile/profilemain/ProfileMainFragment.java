/*
 * Profile and settings screen showing sign-in state, subscription status, promo code entry, app
 * version, user id and the size of downloaded files. Taps open the auth screen, sub-fragments
 * added over the current fragment, or an external offer page. The fragment registers on the
 * default EventBus in onViewCreated and unregisters in onDestroyView, so its subscribers only run
 * while the view exists. setScreen rebuilds the sign-in and subscription blocks from UserProfile
 * once at view creation and again on every SaveProfileEvent. The downloads label is recomputed on
 * a background thread at view creation and after remove or download-success events.
 */
package ru.fensazo.android.podcaster.ui.main.profile.profilemain;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.profile.feedback.FeedbackFragment;
import ru.fensazo.android.podcaster.ui.main.profile.profileinfo.ProfileInfoFragment;
import ru.fensazo.android.podcaster.ui.main.profile.subscriptionactive.SubscriptionFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster.utils.GCMAPI;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.events.OpenPodcastSubscriptionEvent;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.PromoCodeObject;
import ru.fensazo.android.podcaster_core.basemodels.SubscriptionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;
import ru.fensazo.android.podcaster_core.events.CatalogSubscribeEvent;
import ru.fensazo.android.podcaster_core.events.LoginWithPromocodeEvent;
import ru.fensazo.android.podcaster_core.events.RefreshSubscriptionsEvent;
import ru.fensazo.android.podcaster_core.events.RemovePodcastEvent;
import ru.fensazo.android.podcaster_core.events.SaveProfileEvent;
import ru.fensazo.android.podcaster_core.events.SuccessEvent;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.storage.FileCache;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class ProfileMainFragment extends BaseFragment {

    @BindView(R.id.logout_text)
    CoreTextView loginLayout;

    @BindView(R.id.sub_info)
    CoreTextView subInfo;

    @BindView(R.id.premium_item)
    View premiumItem;

    @BindView(R.id.premium_line)
    View premiumLine;

    @BindView(R.id.promocode_text)
    CoreEditText promocodeText;

    @BindView(R.id.promocode_button)
    CoreTextView promocodeButton;

    @BindView(R.id.subscription_block)
    View subscriptionBlock;

    @BindView(R.id.promocode_card)
    View promocodeCard;

    @BindView(R.id.app_version)
    CoreTextView version;

    @BindView(R.id.user_id)
    CoreTextView userId;

    @BindView(R.id.about_card)
    View aboutCard;

    @BindView(R.id.clear_cache)
    CoreTextView clearCache;

    /**
     * Removes every downloaded podcast; the size label changes only when a RemovePodcastEvent
     * reaches removeSuccess below.
     */
    @OnClick(R.id.clear_cache)
    void clearCache() {
        Downloader.getInstance().removeAllPodcasts();
    }

    /**
     * Obtained per fragment instance in onCreateView.
     */
    private ProfileMainViewModel profileTabViewModel;

    /**
     * Opens the auth screen with "fromMain" set, on top of the current task.
     */
    public void login() {
        Intent intent = new Intent(getActivity(), AuthActivity.class);
        intent.putExtra("fromMain", true);
        startActivity(intent);
    }


    @OnClick(R.id.subscription_block)
    public void openSubscription() {
        // Only posts the request; a subscriber to OpenPodcastSubscriptionEvent opens the
        // subscription screen, with "Settings" as the label passed along.
        EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(null, "Settings"));
    }

    /**
     * Order: drop push registration, remove the "premiumIsClosed" preference, clear the profile,
     * then start the auth screen with NEW_TASK, CLEAR_TOP and CLEAR_TASK so the existing task's
     * activities are cleared.
     */
    public void logout() {
        GCMAPI.unregister();
        SharedPreferencesAPI.remove("premiumIsClosed");
        UserProfile.clear();
        Intent intent = new Intent(getActivity(), AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.login_layout)
    public void loginLogout() {
        // A null profile means an anonymous user, so this one row toggles between signing in and
        // signing out.
        if (UserProfile.getInstance() == null)
            login();
        else
            logout();
    }

    @OnClick(2131362311)
    public void subscriptionInfo() {
        SubscriptionFragment fragment = new SubscriptionFragment();
        // The new fragment is added over the one MainActivity reports as current; the cast throws
        // if the host activity is not a MainActivity.
        FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
    }

    @OnClick(2131362237)
    public void settings() {
        // Fallback link used when there is no config or the config has no offer link.
        String offerLink = "http://www.ya.ru";
        if (ConfigObject.getInstance() != null && ConfigObject.getInstance().getOffer() != null)
            offerLink = ConfigObject.getInstance().getOffer();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offerLink));
        startActivity(intent);
    }

    @OnClick(2131362042)
    public void profileData() {
        FeedbackFragment fragment = new FeedbackFragment();
        FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);

    }

    /**
     * An empty code only shows a long toast and sends no request. Otherwise the code goes to the
     * API with "subscriptions"; on success the profile's subscriptions are replaced by the
     * returned ones, and CatalogSubscribeEvent(true) is posted only if they now include a catalog
     * subscription. Field errors show their message as a toast.
     */
    public void sendPromocode(String promocode) {
        if (promocode.isEmpty()) {
            Toast.makeText(getContext(), "Промокод не может быть пустым", Toast.LENGTH_LONG).show();
            return;
        }
        ApiClient.getApi().sendPromocode(promocode,"subscriptions").enqueue(new ResponseCallback<PromoCodeObject>() {
            @Override
            public void onSuccess(PromoCodeObject object) {
                UserProfile.getInstance().setSubscriptions(object.getSubscriptions());
                if (UserProfile.getInstance().hasCatalogSubscription())
                    EventBus.getDefault().post(new CatalogSubscribeEvent(true));
                // Focus moves from the edit field to the button before the text is emptied;
                // setTextKeepState clears the text without resetting the view's other state.
                promocodeText.clearFocus();
                promocodeButton.requestFocus();
                promocodeText.setTextKeepState("");
            }

            @Override
            public void onFieldError(FieldError error) {
                Toast.makeText(getContext(), error.message, Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * A code typed while signed out, sent once the sign-in it opened is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginWithPromocode(LoginWithPromocodeEvent event) {
        sendPromocode(event.getPromocode());
    }

    @OnClick(R.id.promocode_button)
    public void sendPromocode() {
        // An anonymous user is sent to log in and the typed code travels as "fromPromocode"; it is
        // checked for emptiness only when it is sent after the sign-in.
        String promocode = promocodeText.getText().toString();
        if (UserProfile.getInstance() == null) {
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            intent.putExtra("fromMain", true);
            intent.putExtra("fromPromocode", promocode);
            startActivity(intent);
        } else {
            sendPromocode(promocode);
        }
    }

    @OnClick(2131362313)
    public void changePass() {
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
    }

    /**
     * The event is not read, so the direct call from onViewCreated passes null. Three states:
     * anonymous shows the login label, enter icon and subscription block with premium rows hidden;
     * signed in without a catalog subscription shows the block and promo card and posts
     * CatalogSubscribeEvent(false) on every call; signed in with one hides both and shows the
     * premium rows. The anonymous branch leaves the promo card's visibility as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setScreen(SaveProfileEvent event) {
        if (UserProfile.getInstance() == null) {
            loginLayout.setText(R.string.login);
            loginLayout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icons_24_enter_24, 0, 0, 0);
            subscriptionBlock.setVisibility(View.VISIBLE);
            premiumItem.setVisibility(View.GONE);
            premiumLine.setVisibility(View.GONE);
        } else {
            loginLayout.setText(R.string.logout);
            loginLayout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icons_24_exit_24, 0, 0, 0);
            if (!UserProfile.getInstance().hasCatalogSubscription()) {
                subscriptionBlock.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new CatalogSubscribeEvent(false));
                promocodeCard.setVisibility(View.VISIBLE);
                premiumItem.setVisibility(View.GONE);
                premiumLine.setVisibility(View.GONE);
            } else {
                subscriptionBlock.setVisibility(View.GONE);
                promocodeCard.setVisibility(View.GONE);
                premiumItem.setVisibility(View.VISIBLE);
                premiumLine.setVisibility(View.VISIBLE);
            }
        }

        String subInfoStr = "Отсутствует";
        if (UserProfile.getInstance() != null && !UserProfile.getInstance().getSubscriptions().isEmpty()) {
            // Only the first subscription in the list is shown.
            UserSubscription us = UserProfile.getInstance().getSubscriptions().get(0);
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            // expireAt is taken as seconds; the 1000L factor keeps the product long, so 1700000000
            // becomes 1700000000000 ms without int overflow.
            cal.setTimeInMillis(us.getExpireAt() * 1000L);
            // Formatted in the default locale's calendar as day-month-year with a 24-hour time.
            String dateString = DateFormat.format("dd-MM-yyyy HH:mm:ss", cal).toString();

            subInfoStr = "C\u0442\u0430\u0442\u0443\u0441 " + us.getSubscriptionStatus() + "\n" +
                    "Источник " + us.getSubscriptionSource() + "\n" +
                    "Окончание " + dateString;
        } else {
            // A signed-in user with no subscriptions keeps the default text; only an anonymous
            // user gets this other one.
            if (UserProfile.getInstance() == null)
                subInfoStr = "Не авторизован";
        }
        subInfo.setText("Подписка\n" + subInfoStr);
    }

    @Subscribe
    public void refreshSubscriptions(RefreshSubscriptionsEvent event) {
        // With no threadMode, EventBus calls this on the thread that posted the event.
        SubscriptionObject.getInstance().getSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileTabViewModel =
                ViewModelProviders.of(this).get(ProfileMainViewModel.class);
        // attachToRoot is false: container only supplies layout parameters, and the fragment
        // framework attaches the returned view.
        View root = inflater.inflate(R.layout.fragment_more_info, container, false);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops subscribers from touching views that no
        // longer exist; this pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Version name and code come from the package manager; a NameNotFoundException is only
            // logged and also skips the user id text, since both share this try block.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version.setText("Версия: " + pInfo.versionName + "(" + pInfo.versionCode + ")");
            userId.setText("ID пользователя: " + (UserProfile.getInstance() == null ? "Anonymous" : "" + UserProfile.getUserId()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The about card is shown only when the config reports a debug build.
        if (ConfigObject.getInstance().isDebug())
            aboutCard.setVisibility(View.VISIBLE);
        else
            aboutCard.setVisibility(View.GONE);
        refreshDownloadsSize();
        // Registration happens after views are filled, and setScreen is then called once directly
        // so the blocks are correct before any SaveProfileEvent arrives.
        EventBus.getDefault().register(this);
        setScreen(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(RemovePodcastEvent event) {
        refreshDownloadsSize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(SuccessEvent event) {
        refreshDownloadsSize();
    }

    void refreshDownloadsSize() {
        // The size is computed off the main thread; the label update is posted back to the UI
        // thread only while the fragment still has an activity, and any exception leaves the label
        // unchanged.
        new Thread(() -> {
            try {
                long len = FileCache.INSTANCE.getDownloadsSize(getContext());
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        // A zero size shows the plain label; a positive size appends the formatted
                        // size in parentheses.
                        if (len > 0)
                            clearCache.setText(getResources().getString(R.string.clear) + " (" + FileCache.getSizeStr(len) + ")");
                        else
                            clearCache.setText(R.string.clear);
                    });
            } catch (Exception ignored) {
            }
        }).start();
    }




    @Override
    public String getFragmentTag() {
        // Fixed tag string returned for this fragment.
        return "ProfileMainFragment";
    }
}
