/*
 * Holds one LiveData string for the profile tab, filled with a fixed text when built and handed
 * out read-only by getText.
 */
package ru.fensazo.android.podcaster.ui.main.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ProfileTabViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ProfileTabViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is profile fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
