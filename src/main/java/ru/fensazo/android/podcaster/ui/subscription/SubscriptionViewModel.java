/*
 * View model whose only state is a LiveData string, set to a fixed text when it is built. It
 * exposes that value only as a read-only LiveData.
 */
package ru.fensazo.android.podcaster.ui.subscription;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SubscriptionViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SubscriptionViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is profile fragment");
    }

    /**
     * Callers get the LiveData supertype, so they can observe the value but not set it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
