// Stand-in for Google Play services base (com.google.android.gms:play-services-base): the account
// chooser is the implicit intent "com.google.android.gms.common.account.CHOOSE_ACCOUNT"; its answer
// carries AccountManager.KEY_ACCOUNT_NAME.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {
    private static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        // The intent names no package here, so any app handling the action may answer it; the
        // library aims its intent at the Google Play services package.
        return new Intent(ACTION_CHOOSE_ACCOUNT)
                .putExtra("selectedAccount", selectedAccount)
                .putParcelableArrayListExtra("allowableAccounts", allowableAccounts)
                .putExtra("allowableAccountTypes", allowableAccountTypes)
                .putExtra("alwaysPromptForAccount", alwaysPromptForAccount)
                .putExtra("descriptionTextOverride", descriptionOverrideText)
                .putExtra("authTokenType", addAccountAuthTokenType)
                .putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures)
                .putExtra("addAccountOptions", addAccountOptions);
    }
}
