/*
 * Shows a star-rating sheet that routes the user by score: more than three stars opens the app's
 * store page and closes the sheet, while three or fewer open AppFeedbackSheetDialog after half a
 * second and then close this sheet. show() only acts when the context is MainActivity and that
 * activity reports itself active. A successful show stores the hasAppScore preference, and a
 * static isOpened flag keeps two rating sheets from showing at once.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.kikt.view.CustomRatingBar;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class AppRatingSheetDialog extends FullScreenDialog {

    View sheetView;
    String title;
    String text;
    Activity context;
    CustomRatingBar ratingBar;

    /**
     * No detach hook clears this flag here; only the dismiss and cancel listeners and a failed
     * show() reset it.
     */
    public static boolean isOpened = false;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException.
     */
    public AppRatingSheetDialog(Context mContext) {
        super(mContext, Sizes.dpToPxExt(450));
        this.context = (Activity) mContext;
        init();
    }

    @Override
    public void show() {
        // With any other context, show() silently does nothing.
        if (this.context instanceof MainActivity) {
            // Reads MainActivity's static activity field, so MainActivity must already have set it
            // before this runs.
            if (MainActivity.activity.isActivityActive && !isOpened) {
                isOpened = true;
                // If super.show() throws, the flag is cleared and the preference below is not
                // set.
                try {
                    super.show();
                } catch (Exception e) {
                    isOpened = false;
                    return;
                }
                // Written only after the sheet actually appeared, so a failed show leaves the
                // stored value unchanged.
                SharedPreferencesAPI.saveInt("hasAppScore", 3);
                this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        isOpened = false;
                    }
                });
                this.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        isOpened = false;
                    }
                });
            }
        }

    }

    private void init() {

        sheetView = context.getLayoutInflater().inflate(R.layout.app_rate_sheet_dialog, null);
        setContentView(sheetView);

        ratingBar = sheetView.findViewById(R.id.customStars);

        ratingBar.setOnStarChangeListener((customRatingBar, v) -> {
            long mrate = Math.round(v);
            // The raw float is compared, so 3.5 stars goes to the store, while exactly 3.0 goes to
            // feedback.
            if (v > 3) {
                openMarket();
                dismiss();
            } else {
                // After 500 ms the feedback sheet is shown first and this one dismissed second.
                // Each low star change posts another task, but AppFeedbackSheetDialog's isOpened
                // flag stops the later ones from opening a second sheet.
                AppFeedbackSheetDialog dialog = new AppFeedbackSheetDialog(MainActivity.activity);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                        dismiss();
                    }
                }, 500);
            }

        });
    }

    /**
     * Tries the market: URI first; if no activity can handle it, the ActivityNotFoundException
     * path opens the https store page for the same package id.
     */
    private void openMarket() {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
