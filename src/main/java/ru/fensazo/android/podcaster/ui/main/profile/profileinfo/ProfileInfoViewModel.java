/*
 * Holds one text value as LiveData, set once to a fixed string in the constructor; getText exposes
 * it only as read-only LiveData.
 */
package ru.fensazo.android.podcaster.ui.main.profile.profileinfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ProfileInfoViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ProfileInfoViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is profile fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
