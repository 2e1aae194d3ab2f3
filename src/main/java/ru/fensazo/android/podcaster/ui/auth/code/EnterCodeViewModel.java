/*
 * Holds one text value as LiveData, set once in the constructor to a fixed string; observers read
 * it through the read-only getText view.
 */
package ru.fensazo.android.podcaster.ui.auth.code;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class EnterCodeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public EnterCodeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
