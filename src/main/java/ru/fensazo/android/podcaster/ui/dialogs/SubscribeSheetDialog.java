/*
 * Single-offer subscription sheet, 410 dp tall, that subscribes through the app's API rather than
 * through billing. show sets the optional title, reports the offer source to analytics and wires
 * the one button. The button takes the SKU of SubscriptionObject's current subscription and sends
 * signed-out users to AuthActivity. For signed-in users without subscriptions it calls the
 * subscribe endpoint, and on success this sheet gives way to a SubscribedSheetDialog.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.SubscriptionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;
import ru.fensazo.android.podcaster_core.events.SaveProfileEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SubscribeSheetDialog extends FullScreenDialog{
	Activity context;
	View sheetView;
	String from;
	String title;

	public SubscribeSheetDialog(Context context) {
		super(context, Sizes.dpToPxExt(410));
		this.context = (Activity) context;
		init();
	}

	public SubscribeSheetDialog(Context context, String title, String from) {
		super(context, Sizes.dpToPxExt(410));
		this.context = (Activity) context;
		this.from = from;
		this.title = title;
		init();
	}

	public SubscribeSheetDialog(Context context, int theme) {
		super(context, Sizes.dpToPxExt(410));
		this.context = (Activity) context;
		init();
	}

	public SubscribeSheetDialog(Context context, int theme, String title, String from) {
		super(context, Sizes.dpToPxExt(410));
		this.context = (Activity) context;
		this.from = from;
		this.title = title;
		init();
	}

	@Override
	public void show() {
		super.show();

		if (from!= null) {
			AnalyticsStrategy.getInstance().offer(from);
		}

		if (title != null) {
			CoreTextView titleText = sheetView.findViewById(R.id.title);
			titleText.setText(title);
		}

		View button = sheetView.findViewById(R.id.subscription_button);
		button.setOnClickListener((View view) -> {
			// An empty key is used when SubscriptionObject has no current subscription.
			String subsKey;
			if (SubscriptionObject.getInstance().getSubscription() != null) {
				subsKey = SubscriptionObject.getInstance().getSubscription().getSku();
			} else {
				subsKey = "";
			}

			if (UserProfile.getInstance() == null) {
				Intent intent = new Intent(context, AuthActivity.class);
				intent.putExtra("fromMain", true);
				intent.putExtra("fromSubscription",subsKey);
				context.startActivity(intent);
				dismiss();
			} else {

				// Users who already hold a subscription get no response from the button.
				if (UserProfile.getInstance().getSubscriptions().isEmpty()) {
					int periodType = SubscriptionObject.getInstance().getSubscriptionBySku(subsKey).getPeriodType();
					String period = "month";
					// Maps the period type to the analytics label: 3 gives month, 4 gives annual,
					// and any other value keeps month.
					if (periodType == 3) {
						period = "month";
					} else if (periodType == 4) {
						period = "annual";
					}

					// Copied into a final local so the asynchronous callback can read it.
					final String finalPeriod = period;
					ApiClient.getApi().subscribe(subsKey).enqueue(new ResponseCallback<List<UserSubscription>>() {
						@Override
						public void onSuccess(List<UserSubscription> response) {
							AnalyticsStrategy.getInstance().subscription(finalPeriod, subsKey);
							// The profile's subscriptions are replaced with the returned list
							// before SaveProfileEvent is posted.
							UserProfile.getInstance().setSubscriptions(response);
							EventBus.getDefault().post(new SaveProfileEvent());
							// The confirmation sheet is built from the activity before this sheet
							// dismisses, then shown while this sheet slides out.
							SubscribedSheetDialog sheet = new SubscribedSheetDialog(context);
							dismiss();
							sheet.show();
						}

						@Override
						public void onError(int code, String error) {
							// On failure this sheet stays open and shows a long toast, so the
							// button can be pressed again.
							Toast.makeText(getContext(), "Не удалось оформить подписку. Попробуйте позже", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}

	private void init() {

		sheetView = context.getLayoutInflater().inflate(R.layout.subscribe_info_sheet_dialog, null);
		setContentView(sheetView);

	}
}
