/*
 * ViewModel that holds a string set to fixed text at construction. getText exposes it as plain
 * LiveData, so observers can read it but not set it.
 */
package ru.fensazo.android.podcaster.ui.main.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeTabViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeTabViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
