/*
 * Screen that lets the user subscribe or close. A tap on the subscribe view sends one subscribe
 * request through the shared API client. On success the returned subscriptions replace those held
 * by the UserProfile singleton and the host activity closes. On failure a long toast is shown and
 * the screen stays open. The title and backButton fields are filled by the matching view-binding
 * class, so they must be bound before onViewCreated uses them.
 */
package ru.fensazo.android.podcaster.ui.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class SubscriptionFragment extends BaseFragment {
    private SubscriptionViewModel subscriptionViewModel;

    @BindView(android.R.id.title)
    CoreTextView title;

    @BindView(R.id.back_button)
    AppCompatImageView backButton;

    @OnClick(R.id.subscribe)
    void subscribe() {
        // The request runs asynchronously; exactly one of onSuccess or onError is expected per
        // call, and a second tap can start another request.
        ApiClient.getApi().subscribe(null).enqueue(new ResponseCallback<List<UserSubscription>>(){
            @Override
            public void onSuccess(List<UserSubscription> item) {
                // Overwrites the profile's whole subscription list with the server's reply, so
                // other screens that read UserProfile see the new state after this activity
                // finishes.
                UserProfile.getInstance().setSubscriptions(item);
                getActivity().finish();
            }

            @Override
            public void onError(int code, String message) {
                // The user stays on this screen after a failure, so they can tap subscribe again.
                Toast.makeText(getContext(), "Не удалось оформить подписку. Попробуйте позже", Toast.LENGTH_LONG).show();
            }
        });
    }

    @OnClick(R.id.back_button)
    void exit() {
        getActivity().finish();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view model is scoped to this fragment, so it survives configuration changes for as
        // long as the fragment does.
        subscriptionViewModel =
                ViewModelProviders.of(this).get(SubscriptionViewModel.class);
        View root = inflater.inflate(R.layout.fragment_subscription, container, false);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clears the shared title view, so the header shows no text on this screen.
        title.setText(null);
        // Swaps the back arrow for a close icon; the tap still runs exit(), which finishes the
        // activity.
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag that BaseFragment callers can use to identify or look up this fragment.
        return "SubscriptionFragment";
    }
}
