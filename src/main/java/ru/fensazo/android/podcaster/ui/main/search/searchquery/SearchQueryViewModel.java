/*
 * Holds a LiveData string set to a fixed text when constructed; getText hands it out as read-only
 * LiveData.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchquery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchQueryViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SearchQueryViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is search fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
