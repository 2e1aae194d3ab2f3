/*
 * Keeps one LiveData string, set once in the constructor to a fixed message, and hands it to
 * observers read-only through getText.
 */
package ru.fensazo.android.podcaster.ui.podcast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PodcastReviewsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public PodcastReviewsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is profile fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
