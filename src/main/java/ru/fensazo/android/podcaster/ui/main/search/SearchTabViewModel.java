/*
 * Holds a LiveData string for the search tab, set once in the constructor to a fixed message and
 * exposed read-only through getText.
 */
package ru.fensazo.android.podcaster.ui.main.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchTabViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SearchTabViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is search fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
