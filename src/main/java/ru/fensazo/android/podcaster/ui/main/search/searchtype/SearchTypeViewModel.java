/*
 * Holds a single text value, set to fixed text when constructed and exposed read-only as LiveData.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchTypeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SearchTypeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is search fragment");
    }

    /**
     * Returns the mutable holder typed as LiveData, so callers can only observe it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
