/*
 * Holds one LiveData string, set to a fixed message when the ViewModel is built and exposed
 * read-only through getText.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtypemore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchTypeMoreViewModel extends ViewModel
{

    private MutableLiveData<String> mText;

    public SearchTypeMoreViewModel()
    {
        mText = new MutableLiveData<>();
        mText.setValue("This is search fragment");
    }

    public LiveData<String> getText()
    {
        return mText;
    }
}
