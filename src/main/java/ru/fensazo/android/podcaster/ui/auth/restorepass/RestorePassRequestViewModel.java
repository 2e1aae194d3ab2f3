/*
 * Holds one LiveData string, set once in the constructor and exposed read-only through getText.
 */
package ru.fensazo.android.podcaster.ui.auth.restorepass;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RestorePassRequestViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public RestorePassRequestViewModel() {
        mText = new MutableLiveData<>();
        // setValue needs the main thread, which ViewModelProvider provides when the fragment
        // creates this in onCreateView.
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
