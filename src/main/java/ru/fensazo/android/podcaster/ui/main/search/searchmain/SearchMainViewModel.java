/*
 * Holds a LiveData string for the main search screen, set once in the constructor to a fixed
 * message and exposed through getText as read-only LiveData.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchmain;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchMainViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SearchMainViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is search fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
