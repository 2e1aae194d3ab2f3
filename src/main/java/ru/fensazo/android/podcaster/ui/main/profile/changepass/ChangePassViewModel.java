/*
 * Keeps a LiveData string for the password screens, filled with a fixed text at construction and
 * exposed read-only through getText.
 */
package ru.fensazo.android.podcaster.ui.main.profile.changepass;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ChangePassViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ChangePassViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is profile fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
