/*
 * Holds one LiveData string for the subscriptions tab, set to a fixed message in the constructor
 * and exposed read-only through getText.
 */
package ru.fensazo.android.podcaster.ui.main.subscription;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SubscriptionsTabViewModel extends ViewModel
{

    private MutableLiveData<String> mText;

    public SubscriptionsTabViewModel()
    {
        mText = new MutableLiveData<>();
        mText.setValue("This is subscription fragment");
    }

    public LiveData<String> getText()
    {
        return mText;
    }
}
