/*
 * Sets up the app process. onCreate hands the application context to the API client, preferences,
 * notification, playback, analytics and social SDK singletons, and logs the signing-certificate
 * hashes. It also installs RestartOnCrashHandler as the default handler for uncaught exceptions.
 * On a crash, that handler relaunches the splash screen in a fresh task, reports the exception
 * with the user id to Crashlytics, then passes it to the previous handler and exits the process.
 * AnalyticsStrategy gets its context here, and until then its event methods do nothing.
 */
package ru.fensazo.android.podcaster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.vk.sdk.VKSdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy;
import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.utils.GlobalNotificationManager;
import ru.fensazo.android.podcaster.utils.NotificationManager;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.client.ApiSettings;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.utils.AppSignatureHelper;
import ru.fensazo.android.podcaster_core.utils.ContextStorage;
import ru.fensazo.android.podcaster_core.utils.NetworkStateListener;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class PodcastsApplication extends MultiDexApplication {

    /**
     * Global notification manager, assigned in onCreate and null before it runs.
     */
    public static NotificationManager notificationManager;

    /**
     * For each signing certificate of the given context's package, logs the Base64 text of its SHA
     * digest. Package info is read through this application's PackageManager, and any failure is
     * only logged, never thrown.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, so the logged text ends with a line break.
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.e("hashkey", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("hashkey", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("hashkey", "printHashKey()", e);
        }
    }


    @Override public void onCreate() {
        super.onCreate();

        // The context holders are filled first; PodcastsManager, AnalyticsStrategy and the SDKs
        // are set up later in this method.
        ApiClient.setContext(getApplicationContext());
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(getApplicationContext());
        ArrayList<String> appSignatures = appSignatureHelper.getAppSignatures();
        // Only the first signature returned by the helper is logged.
        Log.v("hashCode",appSignatures.get(0));

        printHashKey(getApplicationContext());

        // NetworkStateListener and the VK and Facebook calls below read ContextStorage.appContext,
        // so it has to be set before them.
        ContextStorage.appContext = getApplicationContext();
        SharedPreferencesAPI.setContext(getApplicationContext());

        ApiSettings.getInstance()
                .cacheDirPath(getCacheDir().getAbsolutePath())
                .cmsId("YOUR_CMS_ID");

        // RestartOnCrashHandler reads the current default handler when it is constructed. That happens before this
        // call replaces it, so the earlier handler is kept for chaining.
        Thread.setDefaultUncaughtExceptionHandler(new RestartOnCrashHandler());

        notificationManager = new GlobalNotificationManager(getApplicationContext(),"media.kratko.kratko_notification_channel");

        PodcastsManager.getInstance().init(getApplicationContext());

        // Without this context, AnalyticsStrategy.getAnalytics returns null and every event
        // wrapper there returns without sending.
        AnalyticsStrategy.getInstance().setContext(getApplicationContext());

        // The listener is created only on API level 24 or higher, and the instance is not kept in
        // a field.
        if (Build.VERSION.SDK_INT >= 24) {
            new NetworkStateListener(ContextStorage.appContext);
        }

        // init VK SDK
        VKSdk.initialize(ContextStorage.appContext);
        FacebookSdk.sdkInitialize(ContextStorage.appContext);

    }


    //Create UncaughtExceptionHandler() class and define method uncaughtException()
    public class RestartOnCrashHandler implements java.lang.Thread.UncaughtExceptionHandler {
        Thread.UncaughtExceptionHandler oldHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // store default UncaughtExceptionHandler

        @Override
        public void uncaughtException(Thread t, Throwable e) {

            final Writer writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            // Restart the app from the splash screen
            Intent intent = new Intent(getApplicationContext(),SplashActivity.class);

            // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK,
            // used with it, drops the crashed task's activities so the splash screen becomes the
            // task's root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            // Errors while reading the profile are swallowed so that they can't stop the exception
            // from being recorded below. For id 42 the user id is "42" and user_name is "U_42".
            try {
                if (UserProfile.getInstance() !=null) {
                    crashlytics.setUserId(Long.toString(UserProfile.getInstance().getId()));
                    crashlytics.setCustomKey("user_name", "U_" + UserProfile.getInstance().getId());
                }
            } catch (Exception exc) {}

            crashlytics.recordException(e);

            // Pass exception to default "Thread's" ExceptionHandler, which may end the process,
            // so it runs once the exception is recorded
            if (oldHandler != null)
                oldHandler.uncaughtException(t, e);
            // Exit is reached only if the previous handler returns. With no previous handler, the
            // process ends here once the splash intent has been sent and the exception recorded.
            System.exit(0);
        }

    }

}
