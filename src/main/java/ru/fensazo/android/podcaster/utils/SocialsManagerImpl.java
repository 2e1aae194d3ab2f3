/*
 * Runs social sign-in and account binding through VK, Facebook and Google, then exchanges the
 * provider token with the backend through ApiClient.authSocial. The auth and bind entry points
 * store a result callback and start the provider's login UI. Results come back through
 * onActivityResult or the static Facebook callback, which post AuthVkEvent, AuthFbEvent or
 * AuthGoogleEvent on the default EventBus, and the @Subscribe handlers here then call the backend.
 * Whether a backend success counts as sign-in or binding depends on whether
 * UserProfile.getInstance() is null when the response arrives. The hosting Activity must forward
 * onActivityResult to this object for any flow to finish.
 */
package ru.fensazo.android.podcaster.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.ui.widgets.AuthManager;
import ru.fensazo.android.podcaster_core.ui.widgets.SocialsManager;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.PermissionUtils;

public class SocialsManagerImpl extends SocialsManager
{

	/**
	 * Request codes for the sign-in client intent and for the account-picker path. They must
	 * differ from any other request code the host Activity forwards, because onActivityResult
	 * tells the Google flows apart only by code.
	 */
	protected static final int RC_SIGN_IN = 234;
	protected static final int RC_SIGN_IN_OLD = 235;
	/**
	 * The field is static, so the first instance creates it and registers it once with
	 * LoginManager, and later instances share it.
	 */
	private static CallbackManager mFacebookCallbackManager;
	GoogleSignInAccount account;
	GoogleSignInClient mGoogleSignInClient;
	Context context;
	public Integer isAuth = 0;
	private String googleAccountName = "";
	public static boolean accountChooser = false;
	/**
	 * The auth callbacks serve sign-in and the bind callbacks serve linking a provider to the
	 * signed-in profile; most entry points null the opposite one so that a stale request is not
	 * answered.
	 */
	ResponseCallback<UserProfile> authVkCallback;
	ResponseCallback<UserProfile> authFbCallback;
	ResponseCallback<UserProfile> authGCallback;
	ResponseCallback<Void> authGCallbackCancel;

	ResponseCallback<UserProfile> bindVkCallback;
	ResponseCallback<UserProfile> bindFbCallback;
	ResponseCallback<UserProfile> bindGCallback;
	/**
	 * Each construction registers a new instance on the default bus, and every registered instance
	 * receives the provider events.
	 */
	public SocialsManagerImpl(Activity context)
	{
		super(context);
		this.context = context;
		EventBus.getDefault().register(this);
		if (mFacebookCallbackManager == null){
			mFacebookCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(mFacebookCallbackManager, mLoginCallback);
		}
		save();
	}

	/**
	 * The instance is kept only through its bus registration, so the caller needs no reference.
	 */
	public static void create(Activity context){
		new SocialsManagerImpl(context);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void authVkEvent(AuthVkEvent event)
	{
		// The login flag is "1" only while a sign-in callback is waiting; a bind request sends
		// null.
		String login = null;
		if (authVkCallback != null)
			login = "1";
		ApiClient.getApi().authSocial("vkontakte", login, event.getAccessToken(), "token,subscriptions,socials,placeholders").enqueue(new ResponseCallback<UserProfile>()
		{
			@Override
			public void onSuccess(UserProfile response)
			{
				// With no stored profile this is a sign-in, so the response becomes the saved
				// profile; otherwise it is a binding, and the response is passed on without being
				// saved.
				if (UserProfile.getInstance() == null)
				{
					response.save();
					if (authVkCallback != null)
						authVkCallback.onSuccess(response);
				}
				else
				{
					if (bindVkCallback != null)
						bindVkCallback.onSuccess(response);
				}
			}

			@Override
			public void error409(String error){
				Toast.makeText(context, context.getResources().getString(R.string.already_bound), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(int code, String error)
			{
				// Code 449 is handled like error409: a toast says the account is already bound,
				// and neither callback is told.
				if (code == 449){
					Toast.makeText(context, context.getResources().getString(R.string.already_bound), Toast.LENGTH_SHORT).show();
				}
				else {
					// Both callbacks are tried, but authVK and bindVK each null the other's
					// callback, so normally only one of them is set.
					if (authVkCallback != null)
						authVkCallback.onError(code, error);
					if (bindVkCallback != null)
						bindVkCallback.onError(code, error);
				}
			}
		});
	}

	/**
	 * A successful Facebook login becomes an AuthFbEvent for the registered instances. Cancel and
	 * error both release the waiting UI through the social cancel callback, and authFbCallback is
	 * not told of either.
	 */
	private static final FacebookCallback<LoginResult> mLoginCallback = new FacebookCallback<LoginResult>()
	{
		@Override
		public void onSuccess(LoginResult loginResult)
		{
			String token = loginResult.getAccessToken().getToken();
			EventBus.getDefault().post(new AuthFbEvent(token));
		}

		@Override
		public void onCancel()
		{
			if (AuthManager.getInstance().getSocialCancelCallback() != null)
				AuthManager.getInstance().getSocialCancelCallback().onSuccess(null);
		}

		@Override
		public void onError(FacebookException exception)
		{
			exception.printStackTrace();
			if (AuthManager.getInstance().getSocialCancelCallback() != null)
				AuthManager.getInstance().getSocialCancelCallback().onSuccess(null);
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void authFbEvent(AuthFbEvent event){
		String login = null;
		if (authFbCallback != null)
			login = "1";
		ApiClient.getApi().authSocial("facebook", login, event.getAccessToken(), "token,subscriptions,socials,placeholders").enqueue(new ResponseCallback<UserProfile>()
		{
			@Override
			public void onSuccess(UserProfile response)
			{
				if (UserProfile.getInstance() == null)
				{
					response.save();
					if (authFbCallback != null)
						authFbCallback.onSuccess(response);
				}
				else
				{
					if (bindFbCallback != null)
						bindFbCallback.onSuccess(response);
				}
			}

			@Override
			public void error409(String error){
				Toast.makeText(context, context.getResources().getString(R.string.already_bound), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(int code, String error)
			{
				if (code == 449){
					Toast.makeText(context, context.getResources().getString(R.string.already_bound), Toast.LENGTH_SHORT).show();
				}
				else {
					if (authFbCallback != null)
						authFbCallback.onError(code, error);
					if (bindFbCallback != null)
						bindFbCallback.onError(code, error);
				}
			}
		});
	}

	/**
	 * When connectionType and mnc allow it, a failure gets one retry. The retry passes "wifi" and
	 * a null mnc, so it cannot retry again. For example, on mobile data with an mnc, a first 500
	 * sends the same request again, and a second 500 reaches the callbacks.
	 */
	public void authGoogleF(String connectionType, String mnc, String token, String auth, String partner, String extId){
		ApiClient.getApi().authSocial("google", auth, token, "token,subscriptions,socials,placeholders")
				.enqueue(new ResponseCallback<UserProfile>()
				{
					@Override
					public void onSuccess(UserProfile response)
					{
						if (UserProfile.getInstance() == null)
						{
							response.save();
							if (authGCallback != null)
								authGCallback.onSuccess(response);
						}
						else
						{
							if (bindGCallback != null)
								bindGCallback.onSuccess(response);
						}
					}

					@Override
					public void onError(int code, String error)
					{
						// On mobile data, retry once as if on wifi
						if (mnc != null && "mobile".equals(connectionType)) {
							authGoogleF("wifi", null, token, auth, partner, extId);
						}
						else {
							// A failed sign-in is reported through authGCallbackCancel when one is
							// set, otherwise through authGCallback with the error code.
							if (UserProfile.getInstance() == null) {
								if (authGCallbackCancel != null){
									authGCallbackCancel.onSuccess(null);
								}
								else if (authGCallback != null)
									authGCallback.onError(code, error);
							} else {
								// A profile is already present, so this was a binding attempt, and
								// a 449 only shows the already-bound toast.
								if (code == 449){
									Toast.makeText(context, context.getResources().getString(R.string.already_bound), Toast.LENGTH_SHORT).show();
								}
								else {
									if (authGCallback != null)
										authGCallback.onError(code, error);
									if (bindGCallback != null)
										bindGCallback.onError(code, error);
								}
							}
						}
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void authGoogleEvent(AuthGoogleEvent event){
		// As with VK and Facebook, the flag is "1" only when a sign-in callback is waiting.
		String authCheck = null;
		if (authGCallback != null) authCheck = "1";
		String connectionType = null;
		String mnc = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// If the telephony service is null, the catch leaves mnc null, which rules out the retry
		// in authGoogleF.
		try {
			mnc = telephonyManager.getSimOperator();
		} catch (NullPointerException ignored) { }
		// Mobile is checked first, so a device reporting both counts as mobile; if neither is
		// connected, connectionType stays null and no retry happens.
		if (Connectivity.isConnectedMobile()){
			connectionType = "mobile";
		} else if (Connectivity.isConnectedWifi()) {
			connectionType = "wifi";
		}
		authGoogleF(connectionType, mnc, event.getAccessToken(), authCheck, null, null);
	}

	@Override
	public void authVK(ResponseCallback<UserProfile> callback)
	{
		bindVkCallback = null;
		this.authVkCallback = callback;
		VKSdk.login((Activity) context, "");
		// The click callback fires as soon as the login UI is launched, before any result arrives.
		if (AuthManager.getInstance().getSocialClickCallback() != null)
			AuthManager.getInstance().getSocialClickCallback().onSuccess(null);
	}

	@Override
	public void authFB(ResponseCallback<UserProfile> authFbCallback)
	{
		bindFbCallback = null;
		this.authFbCallback = authFbCallback;
		// Logging out first makes Facebook run the login flow again instead of reusing the current
		// session.
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions((Activity) context, Collections.<String>emptyList());
		if (AuthManager.getInstance().getSocialClickCallback() != null)
			AuthManager.getInstance().getSocialClickCallback().onSuccess(null);
	}


	/**
	 * This uses the system account picker instead of GoogleSignInClient. The chosen name comes
	 * back under RC_SIGN_IN_OLD and leads to addGoogle. It leaves bindGCallback unchanged and
	 * fires no click callback.
	 */
	@Override
	public void authGoogleOld(ResponseCallback<UserProfile> authGCallback) {
		this.authGCallback = authGCallback;
		this.authGCallbackCancel = null;

		Intent googlePicker = AccountPicker.newChooseAccountIntent(
				null, null, new String[] { "com.google" }, false, null,
				null, null, null);
		try {
			((Activity) context).startActivityForResult(googlePicker, RC_SIGN_IN_OLD);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.g_services_not_found,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void authGoogle(ResponseCallback<UserProfile> authGCallback)
	{
		bindGCallback = null;
		this.authGCallback = authGCallback;
		this.authGCallbackCancel = null;
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(context.getResources().getString(R.string.default_web_client_id))
				.requestEmail()
				.build();

		mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
		// Revoking access first stops the client from silently reusing the last account. The
		// sign-in intent is launched in the completion listener, so it starts after revocation
		// finishes, whether or not revocation succeeded.
		Task<Void> signOutTask = mGoogleSignInClient.revokeAccess();
		signOutTask.addOnCompleteListener((Activity) context, task -> {
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			try {
				((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.g_services_not_found,
						Toast.LENGTH_SHORT).show();
			}
		});
		// This runs before revocation completes, so the click callback fires ahead of the sign-in
		// screen.
		if (AuthManager.getInstance().getSocialClickCallback() != null)
			AuthManager.getInstance().getSocialClickCallback().onSuccess(null);
	}

	@Override
	public void authGoogleWithCancel(ResponseCallback<UserProfile> authGCallback, ResponseCallback<Void> authGCallbackCancel){
		bindGCallback = null;
		this.authGCallback = authGCallback;
		this.authGCallbackCancel = authGCallbackCancel;
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(context.getResources().getString(R.string.default_web_client_id))
				.requestEmail()
				.build();
		mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		try {
			((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.g_services_not_found,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike authVK, this fires no social click callback.
	 */
	@Override
	public void bindVK(ResponseCallback<UserProfile> bindVkCallback)
	{
		authVkCallback = null;
		this.bindVkCallback = bindVkCallback;
		VKSdk.login((Activity) context, "");
	}

	@Override
	public void bindFB(ResponseCallback<UserProfile> bindFbCallback)
	{
		authFbCallback = null;
		this.bindFbCallback = bindFbCallback;
		// Unlike authFB, there is no logOut first, so an existing Facebook session can be used.
		LoginManager.getInstance().logInWithReadPermissions((Activity) context, Collections.<String>emptyList());
	}


	@Override
	public void bindGoogle(ResponseCallback<UserProfile> bindGCallback)
	{
		authGCallback = null;
		this.bindGCallback = bindGCallback;
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(context.getResources().getString(R.string.default_web_client_id))
				.requestEmail()
				.build();

		mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
		Task<Void> signOutTask = mGoogleSignInClient.revokeAccess();
		signOutTask.addOnCompleteListener((Activity) context, task -> {
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			try {
				((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.g_services_not_found,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// VKSdk.onActivityResult returns false for results that are not its own, and only those
		// are offered to the Facebook manager. The Google checks below run in every case and are
		// keyed on request code alone.
		if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
			@Override
			public void onResult(VKAccessToken res) {
				EventBus.getDefault().post(new AuthVkEvent(res.accessToken));
			}

			@Override
			public void onError(VKError error) {
				if (AuthManager.getInstance().getSocialCancelCallback() != null)
					AuthManager.getInstance().getSocialCancelCallback().onSuccess(null);
			}
		})) {
			mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == RC_SIGN_IN) {
			if (resultCode == Activity.RESULT_OK) {
				// The Task returned from this call is always completed, no need to attach
				// a listener.
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				handleSignInResult(task);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (AuthManager.getInstance().getSocialCancelCallback() != null)
					AuthManager.getInstance().getSocialCancelCallback().onSuccess(null);
				if (authGCallbackCancel != null) {
					authGCallbackCancel.onSuccess(null);
				}
			}
		} else if (requestCode == RC_SIGN_IN_OLD) {
			if (resultCode == Activity.RESULT_OK) {
				// The picked name is kept for addGoogle, which runs only once the accounts
				// permission is granted.
				googleAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				PermissionUtils.verifyAccountsPermissions((Activity) context,new PermissionUtils.PermissionCallback() {
					@Override
					public void onSuccess() {
						addGoogle();
					}

					@Override
					public void onDecline() {
						// Code 0 matches no case in showError, so the permission message text
						// itself is shown.
						showError(0, context.getResources().getString(R.string.permission_required));
					}
				});
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (AuthManager.getInstance().getSocialCancelCallback() != null)
					AuthManager.getInstance().getSocialCancelCallback().onSuccess(null);
				if (authGCallbackCancel != null) {
					authGCallbackCancel.onSuccess(null);
				}
			}
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// Throws ApiException on a failed sign-in. No event is then posted; the waiting screen
			// is released as on RESULT_CANCELED and the callback is told of the error.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			String idToken = account.getIdToken();
			EventBus.getDefault().post(new AuthGoogleEvent(idToken));
		} catch (ApiException e) {
			if (AuthManager.getInstance().getSocialCancelCallback() != null)
				AuthManager.getInstance().getSocialCancelCallback().onSuccess(null);
			if (authGCallbackCancel != null)
				authGCallbackCancel.onSuccess(null);
			else if (authGCallback != null)
				authGCallback.onError(e.getStatusCode(), e.getMessage());
			// The bind callback is told of the failure whichever branch above was taken.
			if (bindGCallback != null)
				bindGCallback.onError(e.getStatusCode(), e.getMessage());
		}
	}

	/**
	 * Known server codes map to fixed strings, and any other code shows the given message. For
	 * example, showError(1113, m) shows single_account and ignores m, while showError(0, m) shows
	 * m.
	 */
	private void showError(int code, String message) {
		int errorStringId = 0;
		switch(code) {
			case 1006:
				errorStringId = R.string.already_bound;
				break;
			case 1113:
				errorStringId = R.string.single_account;
				break;
		}


		if (errorStringId == 0) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, errorStringId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the result of getAuthToken. If the account manager returns an intent, it is launched
	 * under RC_SIGN_IN_OLD, so its result goes through the picker branch again. Otherwise the
	 * token is posted as an AuthGoogleEvent, like the sign-in client's id token. Any exception,
	 * cancellation included, reaches authGCallback with code 0.
	 */
	private class OnGoogleTokenAcquired implements AccountManagerCallback<Bundle> {
		@Override
		public void run(AccountManagerFuture<Bundle> result) {
			try {
				Bundle bundle = result.getResult();
				Intent launch = (Intent) bundle.get(AccountManager.KEY_INTENT);
				if (launch != null) {
					((Activity) context).startActivityForResult(launch, RC_SIGN_IN_OLD);
				} else {
					String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
					EventBus.getDefault().post(new AuthGoogleEvent(token));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (authGCallback != null)
					authGCallback.onError(0, e.getMessage());
			}
		}
	}

	/**
	 * Looks up the picked name among the device's Google accounts; if none matches, an error toast
	 * is shown and no token is requested. No handler is passed to getAuthToken, so its callback
	 * runs on the main thread.
	 */
	private void addGoogle() {
		AccountManager accountMan = AccountManager.get(context);
		Account account = null;
		Account[] accounts = accountMan.getAccountsByType("com.google");
		for (Account ac : accounts) {
			if (ac.name.equals(googleAccountName)) {
				account = ac;
				break;
			}
		}
		if (account == null) {
			showError(0, "Ошибка при ");
			return;
		}
		accountMan.getAuthToken(account,
				"oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email",
				null, (Activity) context, new OnGoogleTokenAcquired(), null);
	}

}
