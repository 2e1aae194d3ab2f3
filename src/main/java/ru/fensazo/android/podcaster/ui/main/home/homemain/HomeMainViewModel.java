/*
 * ViewModel that keeps one LiveData string, set to fixed text when constructed and exposed
 * read-only through getText.
 */
package ru.fensazo.android.podcaster.ui.main.home.homemain;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeMainViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeMainViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
