/*
 * Holds one text value in LiveData, set to a fixed string on creation and exposed for observing
 * through getText.
 */
package ru.fensazo.android.podcaster.ui.main.profile.feedback;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FeedbackViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public FeedbackViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is profile fragment");
    }

    public LiveData<String> getText() {
        // Returned as LiveData, so callers can observe the value but not set it.
        return mText;
    }
}
