package com.jalnetec.app.backend;

import com.jalnetec.app.activity.util.User;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.realm.DBUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current user of this device and the other users it knows, mirrored from the "User" node
 * into Realm.
 */
public class Users {

    private static Users ourInstance = new Users();
    DatabaseReference firebase = null;
    ChildEventListener listener = null;

    private Users() {
    }

    public static Users getInstance() {
        return ourInstance;
    }

    /** True when a current user is signed in and stored on this device. */
    public static Boolean validateCurrentUser() {
        return MinChatUser.getInstance().getCurrentUser() != null;
    }

    /** Stores the user record as this device's current user. */
    public static void updateCurrentUser(User user) {
        try {
            updateRealm(DBCurrentUser.class, new JSONObject(new Gson().toJson(user)));
        } catch (JSONException e) {
        }
    }

    /** Signs in the current user stored on this device, if there is one. */
    public static void updateCurrentLoggedInUser() {
        DBCurrentUser user = Realm.getDefaultInstance().where(DBCurrentUser.class).findFirst();
        if (user != null) {
            MinChatUser.getInstance().setCurrentId(user.getObjectId());
        }
    }

    /** Removes everything the current user kept on this device. */
    public static void deleteCurrentuser() {
        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        MinChatUser.getInstance().setCurrentId(null);
    }

    /** Signs the current user out: the stored current user record goes at once. */
    public static void deleteUser() {
        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();
        realm.delete(DBCurrentUser.class);
        realm.commitTransaction();
        MinChatUser.getInstance().setCurrentId(null);
    }

    public DBUser getUserbyId(String objectId) {
        return Realm.getDefaultInstance().where(DBUser.class).equalTo("objectId", objectId).findFirst();
    }

    public DBUser getUserbyName(String name) {
        return Realm.getDefaultInstance().where(DBUser.class).equalTo("name", name.toLowerCase()).findFirst();
    }

    public void saveFriends(JSONObject user) {
        updateRealm(DBFriends.class, user);
    }

    public void saveUsers(JSONObject user) {
        updateRealm(DBUser.class, user);
    }

    /** Adds or updates the object of class c that the JSON describes. */
    static void updateRealm(Class c, JSONObject user) {
        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();
        realm.createOrUpdateObjectFromJson(c, user);
        realm.commitTransaction();
    }

    public void initObservers() {
        if (MinChatUser.getInstance().getCurrentId() != null) {
            if (firebase == null) {
                createObservers();
            }
        }
    }

    /** Keeps the current user, the known users and the friends up to date with their records. */
    public void createObservers() {
        firebase = FirebaseDatabase.getInstance().getReference("User");
        listener = firebase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                updateUser(StaticUtils.getJsonFromObject(dataSnapshot.getValue()));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                updateUser(StaticUtils.getJsonFromObject(dataSnapshot.getValue()));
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

    private void updateUser(JSONObject user) {
        String objectId = user.optString("objectId");
        if (objectId.equals(MinChatUser.getInstance().getCurrentId())) {
            updateRealm(DBCurrentUser.class, user);
            return;
        }
        if (getUserbyId(objectId) != null) {
            saveUsers(user);
        }
        if (Contacts.getUserbyId(objectId) != null) {
            saveFriends(user);
            if (MinChatUser.getInstance().getContactsFragment() != null) {
                MinChatUser.getInstance().getContactsFragment().refreshContacts();
            }
        }
    }

    public void cleanUp() {
        if (firebase != null) {
            if (listener != null) {
                firebase.removeEventListener(listener);
            }
            firebase = null;
        }
    }
}
