/*
 * Shows a fixed-height sheet whose send button posts the typed feedback through the API and closes
 * the sheet once the request succeeds. The constructor builds the layout right away, so the views
 * and the button listener exist before show() is called. Together with the static isOpened flag,
 * show() makes a second instance do nothing while any instance is on screen.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import okhttp3.ResponseBody;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreButton;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class AppFeedbackSheetDialog extends FullScreenDialog {

    View sheetView;
    String text;
    Activity context;
    CoreEditText textField;

    /**
     * Shared by every instance. It is cleared by the dismiss and cancel listeners set in
     * show(), and when the sheet's window is detached.
     */
    public static boolean isOpened = false;

    /**
     * The context must be an Activity, because it is cast here and its layout inflater is used in
     * init(); any other Context fails with ClassCastException.
     */
    public AppFeedbackSheetDialog(Context mContext) {
        super(mContext, Sizes.dpToPxExt(450));
        this.context = (Activity) mContext;
        init();
    }

    @Override
    public void show() {
        // When another instance already set the flag, the call returns without showing anything,
        // so repeated triggers never stack two sheets.
        if (!isOpened) {
            super.show();
            isOpened = true;
            // The listeners are attached only after super.show() has returned, and each call
            // replaces any listener set before.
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

    @Override
    public void onDetachedFromWindow() {
        // Clears the flag even when the sheet goes away without either listener running.
        super.onDetachedFromWindow();
        isOpened = false;
    }

    private void init() {

        sheetView = context.getLayoutInflater().inflate(R.layout.app_review_sheet_dialog, null);
        setContentView(sheetView);

        textField = sheetView.findViewById(R.id.review_text);
        CoreButton button = sheetView.findViewById(R.id.send_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty string is rejected; text made only of spaces is still
                // sent.
                if (textField.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Необходимо оставить отзыв", Toast.LENGTH_LONG).show();
                } else {
                    // The request is asynchronous and the sender and subject are fixed, so only
                    // the body changes; the sheet stays open until onSuccess runs.
                    ApiClient.getApi().feedback("noreply@mail.example", "Предложения и пожелания", textField.getText().toString()).enqueue(new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody body) {
                            Toast.makeText(context, "Ваш отзыв успешно отправлен", Toast.LENGTH_LONG).show();
                            dismiss();
                        }

                        @Override
                        public void error422(String errorMessage) {
                            super.error422(errorMessage);
                        }
                    });
                }
            }
        });
    }
}
