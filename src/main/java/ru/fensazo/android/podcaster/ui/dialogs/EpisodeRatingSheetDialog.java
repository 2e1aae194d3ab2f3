/*
 * Shows a rating sheet for one episode, where the user picks stars and may add a name and a
 * review. Sending with no review text posts the star rating alone. Sending with review text also
 * requires a name; it then posts the review, broadcasts an AddReviewEvent with the returned
 * ratings and saves the name to the user profile. Constructors store the id, type and preset
 * values before init() builds the views, because init reads them. A static isOpened flag lets only
 * one such sheet show at a time.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.kikt.view.CustomRatingBar;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.StarRatingResult;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.events.AddReviewEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreButton;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class EpisodeRatingSheetDialog extends FullScreenDialog {

    String episodeType;
    int episodeId;
    View sheetView;
    String title;
    String text;
    Activity context;
    CustomRatingBar ratingBar;
    CoreEditText textField;
    CoreTextView titleView;
    /**
     * One-element array so the anonymous listeners can update the chosen star count; 0 means no
     * stars picked yet.
     */
    int[] ratingVal = {0};

    public static boolean isOpened = false;


    /**
     * Leaves episodeId at 0 and episodeType null, and init then shows the podcasts title.
     */
    public EpisodeRatingSheetDialog(Context mContext) {
        super(mContext, Sizes.dpToPxExt(260));
        this.context = (Activity) mContext;
        init();
    }

    public EpisodeRatingSheetDialog(Context mContext, int id, String type) {
        super(mContext, Sizes.dpToPxExt(260));
        this.context = (Activity) mContext;
        this.episodeId = id;
        this.episodeType = type;
        init();
    }

    /**
     * ratingUser preloads the bar only when it is above 0.
     */
    public EpisodeRatingSheetDialog(Context mContext, int id, String type, int ratingUser, String reviewText) {
        super(mContext, Sizes.dpToPxExt(260));
        this.context = (Activity) mContext;
        this.text = reviewText;
        this.ratingVal[0] = ratingUser;
        this.episodeId = id;
        this.episodeType = type;
        init();
    }

    @Override
    public void show() {
        // Does nothing while any instance holds the flag; the listeners are attached after
        // super.show() and clear it again.
        if (!isOpened) {
            super.show();
            isOpened = true;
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
        // Clears the flag even if the sheet leaves the window without a dismiss or cancel
        // callback.
        super.onDetachedFromWindow();
        isOpened = false;
    }

    private void init() {

        sheetView = context.getLayoutInflater().inflate(R.layout.episode_review_sheet_dialog, null);
        setContentView(sheetView);
        ratingBar = sheetView.findViewById(R.id.customStars);
        textField = sheetView.findViewById(R.id.review_text);
        titleView = sheetView.findViewById(R.id.title);

        int titleString;
        // The context-only constructor leaves episodeType null, which gets the podcasts title.
        switch (episodeType != null ? episodeType : "") {
            case "summary":
                titleString = R.string.rate_summaries;
                break;
            case "lecture":
                titleString = R.string.rate_lectures;
                break;
            case "article":
                titleString = R.string.rate_articles;
                break;
            default:
                titleString = R.string.rate_podcasts;
                break;
        }
        titleView.setText(titleString);

        // The author_name field holds the reviewer name; it is checked before a review is sent and
        // copied into the profile on success.
        CoreEditText firstName = sheetView.findViewById(R.id.author_name);
        CoreButton button = sheetView.findViewById(R.id.send_button);

        if (ratingVal[0] > 0)
            ratingBar.setStars(ratingVal[0]);
        if (text != null) {
            firstName.setText(text);
        }
        ratingBar.setOnStarChangeListener(new CustomRatingBar.OnStarChangeListener() {
            @Override
            public void onStarChange(CustomRatingBar customRatingBar, float v) {
                // Rounds to the nearest whole star, e.g. 3.5 becomes 4 and 2.4 becomes 2.
                ratingVal[0] = Math.round(v);
            }
        });
        final String[] finalFirstName = new String[1];
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalFirstName[0] = firstName.getText().toString();
                // Empty review text means a rating-only submission, which needs at least one star
                // but no name.
                if (textField.getText().toString().isEmpty()) {
                    // With no stars a toast is shown and no request is sent.
                    if (ratingVal[0] <= 0)
                        Toast.makeText(context, "Необходимо оставить оценку", Toast.LENGTH_LONG).show();
                    else
                        ApiClient.getApi().episodeSetRating(episodeType, episodeId + "", ratingVal[0]).enqueue(new ResponseCallback<StarRatingResult>() {
                            @Override
                            public void onSuccess(StarRatingResult success) {
                                // A rating-only success just closes the sheet; no AddReviewEvent
                                // is posted and the profile is left unchanged.
                                dismiss();
                            }
                        });
                } else {
                    // A review needs a rating first and then a non-empty name, so a missing rating
                    // is reported before a missing name.
                    if (ratingVal[0] <= 0)
                        Toast.makeText(context, "Необходимо оставить оценку", Toast.LENGTH_LONG).show();
                    else {
                        if (firstName.getText().toString().isEmpty())
                            Toast.makeText(context, "Необходимо ввести имя", Toast.LENGTH_LONG).show();
                        else {
                            ApiClient.getApi().episodeReview(episodeType, episodeId + "", firstName.getText().toString(), textField.getText().toString(), ratingVal[0]).enqueue(new ResponseCallback<StarRatingResult>() {
                                @Override
                                public void onSuccess(StarRatingResult success) {
                                    // Subscribers receive the episode id together with the user
                                    // and average ratings returned by the server.
                                    EventBus.getDefault().post(new AddReviewEvent(episodeId, success.getStarRatingUser(), success.getStarRatingAverage()));
                                    // The entered name is written to the profile and saved before
                                    // the sheet closes.
                                    UserProfile.getInstance().setFirstName(firstName.getText().toString());
                                    UserProfile.getInstance().save();
                                    dismiss();
                                }

                                @Override
                                public void onError(int code, String errorText) {
                                    Toast.makeText(context, "Неизвестная ошибка. Попробуйте позже", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                }
            }

        });
    }
}
