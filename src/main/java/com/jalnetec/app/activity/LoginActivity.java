/*
 * Launch screen that either routes a stored user onward or registers a new one. onCreate refreshes
 * the stored user. If that user is valid, it opens ExpiredActivity, or enables observers and opens
 * the dashboard, then finishes without building the form. Otherwise it shows the form and records
 * the device's OneSignal id. actionRegister checks the input and asks StaticUtils.getUserDetails
 * whether the username is free. register then writes a new User to Firebase, and once the write
 * completes it makes that user current and opens the dashboard.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.activity.util.User;
import com.jalnetec.app.backend.Users;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.RandomString;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OneSignal;
import com.fenrotro.jalnetec.R;

import java.security.SecureRandom;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The launcher. A user stored on this device goes on to the dashboard, or to ExpiredActivity once
 * the username has expired; otherwise a username, a display name and a validity period are
 * registered.
 */
public class LoginActivity extends BaseActivity {

    EditText textFieldUsername;
    EditText textFieldName;
    Spinner spinnerValidity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Users.updateCurrentLoggedInUser();
        if (Users.validateCurrentUser()) {
            // A true result sends the user to ExpiredActivity. Observers are enabled only on the
            // dashboard path.
            if (MinChatUserTimer.getInstance().validateUserExpiry()) {
                startActivity(new Intent(this, ExpiredActivity.class));
            } else {
                StaticUtils.enableObservers();
                startActivity(new Intent(this, DashBoardActivity.class));
            }
            // Finishing keeps this screen off the back stack. The return skips setContentView, so
            // the form is never built for a stored user.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        textFieldUsername = (EditText) findViewById(R.id.textFieldUsername);
        textFieldName = (EditText) findViewById(R.id.textFieldName);
        spinnerValidity = (Spinner) findViewById(R.id.spinnerValidity);
        // The device's push id goes into the user record, so that notifications reach it
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // StaticUtils keeps the id, and register reads it back with getOnsignalUserId. The
                // record gets whatever value is stored at that moment.
                StaticUtils.setOnsignalUserId(LoginActivity.this, userId);
            }
        });
    }

    public void actionRegister(View view) {
        dismissKeybrd(textFieldUsername);
        // Trimmed and lowercased, so " Sam " and "sam" count as the same username in the
        // availability check and in the record.
        final String username = textFieldUsername.getText().toString().trim().toLowerCase();
        final String name = textFieldName.getText().toString().trim();
        // A field holding only spaces counts as empty. The username is checked before the name, so
        // only one alert shows per press.
        if (username.equals("")) {
            showAlertMessage("", getResources().getString(R.string.validation_alert_enter_username), getResources().getString(R.string.ok_title));
        } else if (name.equals("")) {
            showAlertMessage("", getResources().getString(R.string.enter_name_text), getResources().getString(R.string.ok_title));
        } else {
            showLoadingView();
            StaticUtils.getUserDetails(username, new FCallBack.ValidateUserAvailability() {
                @Override
                public void userAvailable(JSONObject user) {
                    // A non-null result means the username is taken. On the free path the loading
                    // view stays up until the Firebase write completes.
                    if (user != null) {
                        hideLoadingView();
                        showAlertMessage("", getResources().getString(R.string.username_taken_text), getResources().getString(R.string.ok_title));
                    } else {
                        register(username, name);
                    }
                }

                @Override
                public void failedToGetUserDetail() {
                    // A failed lookup only hides the loading view; no alert is shown.
                    hideLoadingView();
                }
            });
        }
    }

    private void register(String username, String name) {
        // The spinner position is both the stored code and the index into validity_periods, so the
        // array must list the same periods in the same order as the spinner.
        int code = spinnerValidity.getSelectedItemPosition();
        // One timestamp string serves as both the creation time and the last-activity time.
        String now = MinChatUserTimer.getInstance().getlocalutcTimestamp().toString();
        final User user = new User();
        // A 28-character id drawn from SecureRandom. It also becomes the record's key under User.
        user.setObjectId(new RandomString(28, new SecureRandom(), "").nextString());
        user.setName(username);
        user.setNamereal(name);
        user.setNickname("");
        user.setUservalididtycode(String.valueOf(code));
        user.setUservalididtydesc(getResources().getStringArray(R.array.validity_periods)[code]);
        user.setTimestamputc(now);
        user.setTimestampserver("0");
        user.setTimezone(TimeZone.getDefault().getID());
        user.setLastactivity(now);
        user.setUserStatus("online");
        user.setUserdeletestatus("0");
        user.setChatpermision("0");
        user.setAutodeletechat("0");
        user.setAutodeletecontact("0");
        user.setGroupenotificationstate("1");
        user.setGroupnotification("Note");
        user.setMessagenotificationstate("1");
        user.setMessagenotification("Note");
        user.setOneSignalId(StaticUtils.getOnsignalUserId(this));
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("User").child(user.getObjectId());
        ref.setValue(user, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // Once the write completes, the user becomes current both in Users and in
                // MinChatUser before observers are enabled and the dashboard opens.
                hideLoadingView();
                Users.updateCurrentUser(user);
                MinChatUser.getInstance().setCurrentId(user.getObjectId());
                StaticUtils.enableObservers();
                startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                finish();
            }
        });
    }
}
