/*
 * Shows the subscription screen by calling the base activity's setup and then inflating the
 * activity_login layout as its content.
 */
package ru.fensazo.android.podcaster.ui.subscription;

import android.os.Bundle;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseActivity;

public class SubscriptionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
