/*
 * Holds app-wide settings (ad banner unit id, banner on/off flag, contact email and terms link) in
 * one shared instance and keeps them in sync with the "Configs" node of Firebase Realtime
 * Database. reteriveDataFromFirebase attaches a child listener, and each added or changed child is
 * turned into a JSONObject and passed to startParsing. startParsing overwrites the fields and,
 * when the banner is enabled with a non-empty unit id, calls requestAdmobBanner to build or reuse
 * an AdView. The AdView is built on currentActivity, so setCurrentActivity must run before a
 * config that enables the banner is parsed.
 */
package com.jalnetec.app.backend;

import android.app.Activity;

import com.jalnetec.app.util.StaticUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {

    /**
     * Created eagerly when the class loads. The private constructor leaves this as the only
     * instance, shared by getInstance and getOurInstance.
     */
    private static final AppManager ourInstance = new AppManager();

    /**
     * These defaults apply until a config child is parsed. With the flag at "0" the banner stays
     * off.
     */
    String admob_banner_id = "";
    String admob_banner_enable = "0";
    String contact_email = "contact@mail.example";
    String terms_url = "http://www.terms.example/terms-and-conditions.html";

    /**
     * Hold the database reference and the listener returned by addChildEventListener for as long
     * as the manager lives.
     */
    DatabaseReference firebase = null;
    ChildEventListener listener = null;

    /**
     * Serves as the Context for any new AdView, and is compared with the existing view's context
     * to decide whether to rebuild it.
     */
    Activity currentActivity;

    private AdView mAdView;

    private AdRequest adRequest;


    private AppManager() {

    }

    public static AppManager getInstance() {
        return ourInstance;
    }

    public void reteriveDataFromFirebase() {

        firebase = FirebaseDatabase.getInstance().getReference("Configs");

        // The listener gets one onChildAdded per existing child and one per child added later.
        // Each call runs startParsing, so the child handled last decides the values.
        listener = firebase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

                startParsing(StaticUtils.getJsonFromObject(dataSnapshot.getValue()));

            }

            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

                // Re-parsing on change lets edits in the database replace the stored settings
                // while the app runs.
                startParsing(StaticUtils.getJsonFromObject(dataSnapshot.getValue()));

            }

            // A removed child leaves the last parsed values in place.
            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });

    }

    /**
     * getString throws JSONException when a key is missing. Fields assigned before that key keep
     * their new values, later fields keep their old ones, and no banner is requested. For example,
     * if contact_email is missing, the banner id and flag update but terms_url does not.
     */
    public void startParsing(JSONObject object) {

        try {

            admob_banner_id = object.getString("admob_banner_android_id");
            admob_banner_enable = object.getString("admob_banner_enable");
            contact_email = object.getString("contact_email");
            terms_url = object.getString("terms_url");

            // For example, flag "1" with a non-empty id requests a banner, while flag "0" or an
            // empty id does nothing and leaves any existing AdView in place.
            if (admob_banner_id != null && !admob_banner_id.equalsIgnoreCase("") && admob_banner_enable.equalsIgnoreCase("1")) {
                requestAdmobBanner();
            }

        } catch (JSONException e) {
        }
    }

    public void requestAdmobBanner() {

        // One AdRequest is built lazily and reused for every load.
        if (adRequest == null) {

            adRequest = new AdRequest.Builder()
                    .build();

        }

        // A new view is built and loaded only when none exists or currentActivity is not the
        // context of the existing one. Otherwise the existing view is kept without reloading. The
        // view is not added to any layout here; callers get it through getmAdView.
        if (mAdView == null || mAdView.getContext() != currentActivity) {
            mAdView = new AdView(currentActivity);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(admob_banner_id);
            mAdView.loadAd(adRequest);

        }

        // A new listener with empty callbacks replaces the previous one on every call.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });


    }

    public void setAdmob_banner_enable(String admob_banner_enable) {
        this.admob_banner_enable = admob_banner_enable;
    }

    public void setAdmob_banner_id(String admob_banner_id) {
        this.admob_banner_id = admob_banner_id;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public void setTerms_url(String terms_url) {
        this.terms_url = terms_url;
    }

    public static AppManager getOurInstance() {
        return ourInstance;
    }

    public String getAdmob_banner_enable() {
        return admob_banner_enable;
    }

    public String getAdmob_banner_id() {
        return admob_banner_id;
    }

    public String getContact_email() {
        return contact_email;
    }

    public String getTerms_url() {
        return terms_url;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns null until requestAdmobBanner has built a view.
     */
    public com.google.android.gms.ads.AdView getmAdView() {
        return mAdView;
    }


}
