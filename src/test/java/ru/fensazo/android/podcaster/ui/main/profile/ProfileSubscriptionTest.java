/*
 * Drives the Profile tab's subscription flow through the running app under Robolectric. Each test
 * starts anonymous, opens Main and reaches the profile page through ProfileSteps and
 * ProfileMainTest, then checks what the app shows and what UserProfile reports. A test can seed
 * state before the page opens: the promo-code call comes before Main so the profile loads with an
 * active subscription. Another test can change state after the page opens: plans are cleared after
 * the page opens and before the sheet is tapped.
 */
package ru.fensazo.android.podcaster.ui.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.ProfileSteps;
import ru.fensazo.android.podcaster.ui.main.profile.profilemain.ProfileMainFragment;
import ru.fensazo.android.podcaster.ui.main.profile.subscriptionactive.SubscriptionFragment;
import ru.fensazo.android.podcaster.utils.iab.BillingManager;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.SubscriptionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/** Buying a subscription from the Profile tab, and the active one. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSubscriptionTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Reads the text of the TextView with the given id under root; a view of another type fails
     * the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void purchaseSheetOffersEachPlanAtItsStorePriceAndUnpaidBillingUnlocksNothing() {
        ProfileSteps.anonymous();
        MainActivity main = ProfileSteps.main();
        View page = ProfileMainTest.profile(main);
        // The sheet lays out one row per plan, so the test waits up to three seconds for the store
        // details of both plans before tapping.
        assertTrue(AppHost.waitFor(() -> BillingManager.getInstance().mSkuDetailsMap.size() == 2, 3000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.subscription_block).getVisibility());

        ProfileSteps.tap(page.findViewById(R.id.subscription_button));
        AppHost.run(300);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ViewGroup plans = sheet.findViewById(R.id.subs_container);
        assertEquals(2, plans.getChildCount());
        String month = text(plans.getChildAt(0), R.id.subscribe);
        assertTrue(month, month.startsWith("Оформить за ") && month.contains("299") && month.endsWith(" в месяц"));
        String year = text(plans.getChildAt(1), R.id.subscribe);
        // The yearly price is matched by its parts, so any separator between the thousands passes;
        // twelve months at 299 come to 3 588, and 1 990 against that is a saving of just over 44%.
        assertTrue(year, year.contains("1") && year.contains("990") && year.endsWith(" в год"));
        assertEquals("-44%", text(plans.getChildAt(1), R.id.discount));

        // Tapping the monthly plan starts billing, but no payment completes, so after half a
        // second the sheet must still be open and the profile must still have no catalog
        // subscription.
        ProfileSteps.tap(plans.getChildAt(0).findViewById(R.id.subscribe));
        AppHost.run(500);
        assertTrue(sheet.isShowing());
        assertFalse(UserProfile.getInstance().hasCatalogSubscription());
    }

    @Test
    public void sheetWithoutPlanDataClosesItself() {
        ProfileSteps.anonymous();
        MainActivity main = ProfileSteps.main();
        View page = ProfileMainTest.profile(main);
        // With no plans stored, the sheet has nothing to list.
        SubscriptionObject.getInstance().setSubscriptions(null);

        ProfileSteps.tap(page.findViewById(R.id.subscription_button));
        AppHost.run(300);

        // The sheet opened by the tap has dismissed itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void activeSubscriptionShowsItsTermAndCancelBringsBackTheOffer() {
        ProfileSteps.anonymous();
        // Sending a promo code for subscriptions before Main starts makes the profile load with an
        // active subscription, so the premium item shows instead of the offer.
        ProfileSteps.call(ApiClient.getApi().sendPromocode(AppHost.promoCode(), "subscriptions"));
        MainActivity main = ProfileSteps.main();
        View page = ProfileMainTest.profile(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.premium_item).getVisibility());

        ProfileSteps.tap(page.findViewById(R.id.premium_item));
        View active = ProfileSteps.waitTop(main, SubscriptionFragment.class).getView();
        // Only the start of the term is checked, so the word after the number is left free.
        assertTrue(text(active, R.id.subscription_subtitle), text(active, R.id.subscription_subtitle).startsWith("Осталось 30 "));
        // A subscription from a promo code offers the promo-code cancel label on its manage
        // button.
        assertEquals(main.getString(R.string.subscription_cancel_promocode), text(active, R.id.manage_sub));

        ProfileSteps.tap(active.findViewById(R.id.cancel_subscription));

        ProfileSteps.waitTop(main, ProfileMainFragment.class);
        assertFalse(UserProfile.getInstance().hasCatalogSubscription());
        // The offer block comes back only after the profile updates, hence the wait of up to three
        // seconds.
        assertTrue(AppHost.waitFor(() -> page.findViewById(R.id.subscription_block).getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, page.findViewById(R.id.premium_item).getVisibility());
    }
}
