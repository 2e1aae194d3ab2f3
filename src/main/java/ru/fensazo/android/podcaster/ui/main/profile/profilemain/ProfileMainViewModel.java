/*
 * Holds one observable string, set to a fixed placeholder at construction. getText returns it
 * typed as LiveData, so callers can observe the value but not change it.
 */
package ru.fensazo.android.podcaster.ui.main.profile.profilemain;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ProfileMainViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ProfileMainViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is profile fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
