/*
 * Holds a single text value as LiveData, set once when the ViewModel is created.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OwnerPageViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    /**
     * setValue must run on the main thread, so this ViewModel must be created there.
     */
    public OwnerPageViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is search fragment");
    }

    /**
     * The MutableLiveData is returned as read-only LiveData, so observers cannot change the text.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
