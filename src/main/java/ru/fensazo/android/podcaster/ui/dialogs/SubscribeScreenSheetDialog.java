/*
 * Full-height subscription offer that adds one purchase button for each subscription in
 * SubscriptionObject, priced from BillingManager's SKU details. Each constructor inflates the
 * layout and sets it as content, which starts the slide-in over the screen height. It also posts a
 * SubscriptionDialogDismissEvent on dismissal and registers on the EventBus, so a
 * SubscribeSuccessEvent closes the sheet. show builds the buttons; a click either sends the user
 * to AuthActivity or starts a billing purchase.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.SkuDetails;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.utils.iab.BillingManager;
import ru.fensazo.android.podcaster_core.basemodels.SubscriptionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;
import ru.fensazo.android.podcaster_core.events.SubscribeSuccessEvent;
import ru.fensazo.android.podcaster_core.events.SubscriptionDialogDismissEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreButton;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SubscribeScreenSheetDialog extends FullScreenDialog {
	Activity context;
	View sheetView;
	String from;
	String title;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The context must be an Activity, because both the cast and the inflater in init depend on
	 * it.
	 */
	public SubscribeScreenSheetDialog(Context context) {
		super(context, Sizes.getScreenSize().y);
		this.context = (Activity) context;
		init();
	}

	public SubscribeScreenSheetDialog(Context context, String title, String from) {
		super(context, Sizes.getScreenSize().y);
		this.context = (Activity) context;
		this.from = from;
		this.title = title;
		init();
	}

	public SubscribeScreenSheetDialog(Context context, int theme) {
		super(context, Sizes.getScreenSize().y);
		this.context = (Activity) context;
		init();
	}

	public SubscribeScreenSheetDialog(Context context, int theme, String title, String from) {
		super(context, Sizes.getScreenSize().y);
		this.context = (Activity) context;
		this.from = from;
		this.title = title;
		init();
	}

	/**
	 * EventBus calls this on the main thread once init has registered the dialog; the sheet closes
	 * with the slide-out.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void subscribed(SubscribeSuccessEvent event) {
		dismiss();
	}

	@Override
	public void show() {
		super.show();

		LinearLayout container = sheetView.findViewById(R.id.subs_container);

		// Without a subscription list there is nothing to offer, so the sheet is dismissed right
		// after it is shown.
		if (SubscriptionObject.getInstance() != null && SubscriptionObject.getInstance().getSubscriptionList() != null) {
			// monthly price is the base for the annual discount
			int monthly = 1;
			// Takes the whole-unit price of the first subscription with period type 3; dividing
			// micros by 1,000,000 drops the fraction, so 299,990,000 gives 299. monthly stays 1 if
			// no subscription matches.
			for (UserSubscription sub : SubscriptionObject.getInstance().getSubscriptionList()) {
				if (sub.getPeriodType() == 3) {
					SkuDetails skuDetails = BillingManager.getInstance().mSkuDetailsMap.get(sub.getSku());
					monthly = (int) (skuDetails.getPriceAmountMicros() / 1000000);
					break;
				}
			}


			for (UserSubscription sub : SubscriptionObject.getInstance().getSubscriptionList()) {
				container.addView(getTabView(sub, monthly));
			}
		} else {
			dismiss();
		}


	}

	public View getTabView(UserSubscription data, int monthly) {
		SkuDetails skuDetails = BillingManager.getInstance().mSkuDetailsMap.get(data.getSku());
		// Despite its name, this holds the whole-unit price of whichever SKU is passed, and it is
		// also the price printed on the button.
		int annualPrice = (int) (skuDetails.getPriceAmountMicros() / 1000000);

		View buttonLayout;

		if (data.getPeriodType() == 4) {
			// Percent saved per month against the monthly plan, in integer arithmetic: monthly 299
			// and annual 1990 give 1990/12 = 165, then (299 - 165) * 100 / 299 = 44, shown as
			// -44%.
			int discount = (monthly - (annualPrice / 12)) * 100 / monthly;
			buttonLayout = LayoutInflater.from(getContext()).inflate(R.layout.sub_discount_button, null);
			CoreTextView discountText = buttonLayout.findViewById(R.id.discount);
			discountText.setText("-" + discount + "%");
		} else {
			buttonLayout = LayoutInflater.from(getContext()).inflate(R.layout.sub_button, null);
		}


		CoreButton subButton = buttonLayout.findViewById(R.id.subscribe);
		// The {price} placeholder in the subscription's button text is replaced with the formatted
		// price.
		subButton.setText(data.getButtonText().replace("{price}",getFormattedPrice(skuDetails.getPriceCurrencyCode(),annualPrice)));
		subButton.setOnClickListener((View v) -> openSub(data.getSku()));

		return buttonLayout;
	}

	public String getFormattedPrice(String currency, double price){
		NumberFormat formatter = NumberFormat.getCurrencyInstance();
		formatter.setCurrency(Currency.getInstance(currency));
		// From 100 upward the price shows no fraction digits and rounds up; below 100 the
		// currency's default fraction digits stay.
		if (price>=100){
			formatter.setRoundingMode(RoundingMode.UP);
			formatter.setMinimumFractionDigits(0);
			formatter.setMaximumFractionDigits(0);
		}
		return formatter.format(price);
	}

	public void openSub(String sku) {
		if (UserProfile.getInstance() == null) {
			// A signed-out user is sent to AuthActivity with the SKU in the fromSubscription
			// extra, and this sheet closes.
			Intent intent = new Intent(context, AuthActivity.class);
			intent.putExtra("fromMain", true);
			intent.putExtra("fromSubscription", sku);
			context.startActivity(intent);
			dismiss();
		} else {

			// A signed-in user reaches billing only when they hold no subscriptions and the SKU is
			// non-empty; otherwise the click does nothing.
			if (UserProfile.getInstance().getSubscriptions().isEmpty() && !sku.isEmpty()) {
				BillingManager.getInstance().purchase(sku);
			}
		}
	}

	private void init() {
		sheetView = context.getLayoutInflater().inflate(R.layout.subscribe_screen_sheet_dialog, null);
		setContentView(sheetView);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				EventBus.getDefault().post(new SubscriptionDialogDismissEvent());
			}
		});


		EventBus.getDefault().register(this);

	}
}
