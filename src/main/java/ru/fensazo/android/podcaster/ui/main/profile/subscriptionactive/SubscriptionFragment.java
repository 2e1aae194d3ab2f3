/*
 * Screen for the user's active catalog subscription. onViewCreated reads the shared UserProfile
 * state. From it, it picks a status subtitle, a cancellation hint based on where the subscription
 * came from, and a remaining-days line. The cancel button chains two API calls: unsubscribe, then
 * a subscriptions refresh for "android". Each result list is stored in a singleton: UserProfile
 * after the first call, SubscriptionObject after the second. The fragment then posts
 * RefreshSubscriptionsEvent and navigates back. The second request starts only inside the first
 * one's onSuccess.
 */
package ru.fensazo.android.podcaster.ui.main.profile.subscriptionactive;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.SubscriptionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;
import ru.fensazo.android.podcaster_core.events.RefreshSubscriptionsEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SubscriptionFragment extends BaseFragment {

    private SubscriptionViewModel subscriptionViewModel;

    /**
     * Day, full month name and year, in the default locale captured when the class loads; shared
     * by every instance.
     */
    public static final DateFormat DATE_SHOW_UI = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    @BindView(R.id.back_button)
    AppCompatImageView backButton;
    @BindView(R.id.cancel_subscription)
    CoreTextView cancelSubscription;

    @BindView(R.id.subscription_subtitle)
    CoreTextView subscriptionSubtitle;
    @BindView(R.id.manage_sub)
    CoreTextView manageSub;
    @BindView(R.id.subscription_fee)
    CoreTextView subscriptionFee;

    @OnClick(R.id.back_button)
    void exit() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.cancel_subscription)
    void cancelSubscription() {
        // The second request is nested in the first success callback, so the subscription list is
        // fetched only after the unsubscribe call has succeeded.
        ApiClient.getApi().unsubscribe().enqueue(new ResponseCallback<List<UserSubscription>>() {
            @Override
            public void onSuccess(List<UserSubscription> data) {
                // The profile's subscription list is replaced with the one returned by unsubscribe
                // before the refresh request is sent.
                UserProfile.getInstance().setSubscriptions(data);
                ApiClient.getApi().subscriptions("android").enqueue(new ResponseCallback<List<UserSubscription>>() {
                    @Override
                    public void onSuccess(List<UserSubscription> data) {
                        SubscriptionObject.getInstance().setSubscriptions(data);
                        EventBus.getDefault().post(new RefreshSubscriptionsEvent());
                        // The screen closes only after both calls succeed and listeners have been
                        // notified through the event bus.
                        SubscriptionFragment.this.getActivity().onBackPressed();
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        subscriptionViewModel =
                ViewModelProviders.of(this).get(SubscriptionViewModel.class);
        View view = inflater.inflate(R.layout.fragment_active_subscription, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fee line is hidden on every display of this screen.
        subscriptionFee.setVisibility(View.GONE);

        // first is the end date and second the integer passed to the day-count plurals below; the
        // pair is read once here and used after the status checks.
        Pair<Date, Integer> subTill = UserProfile.getInstance().catalogSubscriptionTill();

        // A suspended status takes priority over init. If neither applies, the subtitle keeps its
        // layout text unless the remaining-days block below overwrites it.
        if (UserProfile.getInstance().hasCatalogSubscription()) {
            if (UserProfile.getInstance().catalogSubscription().isSuspended()) {
                subscriptionSubtitle.setText(R.string.sub_status_suspend);
            } else if (UserProfile.getInstance().catalogSubscription().isInit()) {
                subscriptionSubtitle.setText(R.string.sub_status_init);
            }
            // Cancellation hint depends on where the subscription was bought
            switch (UserProfile.getInstance().catalogSubscription().getSubscriptionSource()) {
                // Sources 4, 5 and 7 clear the hint to an empty string; a source outside 1 to 7
                // leaves the layout's default text.
                case 1:
                    manageSub.setText(R.string.subscription_cancel1_2);
                    break;
                case 2:
                    manageSub.setText(R.string.subscription_cancel1);
                    break;
                case 3:
                    manageSub.setText(R.string.subscription_cancel_ios);
                    break;
                case 4:
                    manageSub.setText("");
                    break;
                case 5:
                    manageSub.setText("");
                    break;
                case 6:
                    manageSub.setText(R.string.subscription_cancel_promocode);
                    break;
                case 7:
                    manageSub.setText("");
                    break;
                default:
                    break;
            }
        }

        // When subTill is null nothing below runs, so the status text chosen above stays. With a
        // null date the subtitle is hidden. With a date and an active subscription, the status
        // text is replaced.
        if (subTill != null) {
            if (subTill.first !=  null) {
                if (UserProfile.getInstance().catalogSubscription().isActive()) {
                    if (UserProfile.getInstance().catalogSubscription().getSubscriptionSource() == 7) {
                        // getQuantityString uses second both to pick the plural form and as the
                        // format argument. For example, 1 selects the singular form and prints 1.
                        // Source 7 uses a message without the end date.
                        subscriptionSubtitle.setText(getResources().getQuantityString(R.plurals.subscription_first_100_active_days_plurals, subTill.second, subTill.second));
                    } else {
                        // The other sources pass the day count and then the end date formatted
                        // with DATE_SHOW_UI as format arguments.
                        subscriptionSubtitle.setText(getResources().getQuantityString(R.plurals.subscription_active_days_plurals, subTill.second, subTill.second, DATE_SHOW_UI.format(subTill.first)));
                    }
                }
            } else {
                subscriptionSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag string reported for this screen.
        return "SubscriptionActiveFragment";
    }
}
