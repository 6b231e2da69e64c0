package com.jalnetec.app.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalnetec.app.activity.ExpiredActivity;
import com.jalnetec.app.activity.JalnetecApplication;
import com.jalnetec.app.realm.DBContactRequest;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.realm.DBUser;
import com.jalnetec.app.util.Constants;

import io.realm.Realm;

/**
 * Time and the expiry of usernames: a username is valid for the period of its uservalididtycode,
 * counted from its timestamputc (UTC seconds).
 */
public class MinChatUserTimer {

    private static final MinChatUserTimer ourInstance = new MinChatUserTimer();

    private static final long CHECK_INTERVAL_MILLIS = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable expiryCheck = new Runnable() {
        @Override
        public void run() {
            if (validateUserExpiry()) {
                Intent intent = new Intent(JalnetecApplication.getContext(), ExpiredActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                JalnetecApplication.getContext().startActivity(intent);
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
            }
        }
    };

    private MinChatUserTimer() {
    }

    public static MinChatUserTimer getInstance() {
        return ourInstance;
    }

    public Long getlocalutcTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** True once the period of the code has run out since timestamputc; an unknown code has expired. */
    public Boolean isUserExpired(Integer validityCode, double timestamputc) {
        if (validityCode == null) {
            return false;
        }
        if (validityCode < 0 || validityCode >= Constants.VALIDITY_SECONDS.length) {
            return true;
        }
        return getlocalutcTimestamp() >= timestamputc + Constants.VALIDITY_SECONDS[validityCode];
    }

    public Boolean validateContactsExpiry(int validityCode, double timestamputc) {
        return isUserExpired(validityCode, timestamputc);
    }

    public Boolean validateContactsExpiry1(DBUser user) {
        return isUserExpired(Integer.parseInt(user.getUservalididtycode()), Double.parseDouble(user.getTimestamputc()));
    }

    /** True when the contact request with that user has been accepted. */
    public Boolean validateContactsRequest(String name) {
        DBContactRequest request = Realm.getDefaultInstance().where(DBContactRequest.class)
                .equalTo("name", name.toLowerCase()).findFirst();
        return request != null && "1".equals(request.getRequestStatus());
    }

    /** True when the current user's username has expired; it only answers. */
    public Boolean validateUserExpiry() {
        DBCurrentUser user = MinChatUser.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        return isUserExpired(Integer.parseInt(user.getUservalididtycode()), Double.parseDouble(user.getTimestamputc()));
    }

    /** Checks the current user every minute and opens ExpiredActivity once the username expires. */
    public void triggerTimer() {
        stopTimer();
        handler.postDelayed(expiryCheck, CHECK_INTERVAL_MILLIS);
    }

    public void stopTimer() {
        handler.removeCallbacks(expiryCheck);
    }
}
