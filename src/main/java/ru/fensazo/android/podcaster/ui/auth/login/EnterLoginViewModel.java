package ru.fensazo.android.podcaster.ui.auth.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the login typed so far. It starts empty, so EnterLoginFragment falls back to the field's
 * text until the first edit.
 */
public class EnterLoginViewModel extends ViewModel {

    private MutableLiveData<String> mText = new MutableLiveData<>();

    public void setValue(String text) {
        mText.setValue(text);
    }

    public LiveData<String> getText() {
        return mText;
    }
}
