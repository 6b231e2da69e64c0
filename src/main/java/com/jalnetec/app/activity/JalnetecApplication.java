/*
 * Sets up app-wide services when the process starts: Firebase, Realm, OneSignal push and an S3
 * TransferUtility built on Cognito credentials, with static getters for the context and the
 * transfer utility. The application also registers itself for activity lifecycle callbacks. Each
 * time any activity resumes or pauses it reports the user's status as "online" or "away", but only
 * when validateCurrentUser is true and validateUserExpiry is false.
 */
package com.jalnetec.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.jalnetec.app.backend.Users;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.FirebaseApp;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.realm.Realm;

public class JalnetecApplication  extends Application implements Application.ActivityLifecycleCallbacks{
    /**
     * Set in onCreate; both static getters return null until the application's onCreate has run.
     */
    private static Context mContext;
    private static TransferUtility transferUtility;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept, not an activity's, so the static reference outlives any
        // single screen.
        mContext = this.getApplicationContext();
        //whenever our application launch will initialize the firebase instance
        FirebaseApp.initializeApp(this);

        //Initializing Realm
        Realm.init(this);
        // Registered in onCreate, so the resume and pause callbacks run for every activity the app
        // opens.
        registerActivityLifecycleCallbacks(this);

        // Location prompting is off, a notification arriving while the app is in front is still
        // shown as a system notification, and the device is unsubscribed when the user turns
        // notifications off.
        OneSignal.startInit(this).autoPromptLocation(false)
                .setNotificationReceivedHandler(new ExampleNotificationReceivedHandler())
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        // The S3 client signs its requests with credentials from this Cognito provider, and the
        // TransferUtility runs its transfers through that client.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "COGNITO_IDENTITY_POOL_ID", // Identity pool ID
                Regions.US_EAST_1 // Region
        );
        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
         transferUtility = new TransferUtility(s3Client, getApplicationContext());

    }
    public static Context getContext(){
        return mContext;
    }
    public static TransferUtility getTransferUtility() {
        return transferUtility;
    }


    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

        }
    }
    private class ExampleNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        /**
         * Callback to implement in app for an in app alternative to presenting a received notification a devices pull down notification bar.
         *
         * @param notification notification received.
         */
        @Override
        public void notificationReceived(OSNotification notification) {
            // Only logs; how the notification is displayed is set by inFocusDisplaying in
            // onCreate.
            Log.e("Notification Received", "Notification Received");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.e("activity Resumed", "Resumed");
        // Moving from one screen to another pauses the old activity before resuming the new one,
        // so "away" is sent first and "online" last, leaving the user shown as online.
        if (Users.validateCurrentUser()) {
            if (!MinChatUserTimer.getInstance().validateUserExpiry()) {
                //updating user state just to make sure that this user still online
                StaticUtils.updateUserSettings(5, "online", null);
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e("activity Paused", "Paused");
        // The same checks as in onActivityResumed guard this update.
        if (Users.validateCurrentUser()) {
            if (!MinChatUserTimer.getInstance().validateUserExpiry()) {
                //updating user state just to make sure that this user diconnected from the app
                StaticUtils.updateUserSettings(5, "away", null);
            }
        }

    }

    /**
     * Registers this object for lifecycle callbacks, as onCreate already does.
     */
    public void registerLifecycle() {
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
