/*
 * Keeps one listener on the current user's node under "Blocked" and copies each added or changed
 * child into Realm as DBBlockedRequest through Users.updateRealm, so block checks read local data
 * instead of the network. initObservers has to run after MinChatUser has a current id, and it
 * attaches only while firebase is null. cleanUp detaches the listener and clears firebase, so a
 * later initObservers can attach again. showAlertForBlockedStatus reads only the local copy, so it
 * sees a block only after that block's child event has arrived.
 */
package com.jalnetec.app.backend;

import android.app.Activity;

import com.jalnetec.app.realm.DBBlockedRequest;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenrotro.jalnetec.R;

import io.realm.Realm;


/**
 * The current user's blocks: BlockModel records under "Blocked/<current user id>/<other user id>",
 * mirrored into DBBlockedRequest.
 */
public class UserBlocked {

    /**
     * Eager singleton, so every caller shares the one reference and listener below.
     */
    private static UserBlocked ourInstance = new UserBlocked();
    /**
     * A non-null value means observers are attached; initObservers and cleanUp both test it.
     */
    DatabaseReference firebase = null;
    ChildEventListener listener = null;

    private UserBlocked() {
    }

    public static UserBlocked getInstance() {
        return ourInstance;
    }

    public void initObservers() {
        // The listened path is built from the current id, so nothing is attached until one is set.
        if (MinChatUser.getInstance().getCurrentId() != null) {
            if (firebase == null) {
                createObservers();
            }
        }
    }

    /**
     * Has no guard of its own; go through initObservers, since a second direct call would replace
     * the stored reference and listener.
     */
    public void createObservers() {
        firebase = FirebaseDatabase.getInstance().getReference("Blocked").child(MinChatUser.getInstance().getCurrentId());
        listener = firebase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each child's value becomes JSON and is added or updated in Realm, so a changed
                // block overwrites its earlier local copy.
                Users.updateRealm(DBBlockedRequest.class, StaticUtils.getJsonFromObject(dataSnapshot.getValue()));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Users.updateRealm(DBBlockedRequest.class, StaticUtils.getJsonFromObject(dataSnapshot.getValue()));
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /** Shows an alert and answers true when the user of that name is blocked. */
    public Boolean showAlertForBlockedStatus(Activity activity, String name) {
        // Matches the lowercased name, so "Alice" finds "alice"; only blockStatus "1" counts, and
        // name must not be null.
        DBBlockedRequest block = Realm.getDefaultInstance().where(DBBlockedRequest.class)
                .equalTo("name", name.toLowerCase()).equalTo("blockStatus", "1").findFirst();
        if (block == null) {
            return false;
        }
        StaticUtils.showAlertMessageOnViewController(activity, activity.getResources().getString(R.string.blocked_user_text), null);
        return true;
    }

    /**
     * Does nothing when no observer is attached.
     */
    public void cleanUp() {
        if (firebase != null) {
            if (listener != null) {
                firebase.removeEventListener(listener);
            }
            firebase = null;
        }
    }
}
