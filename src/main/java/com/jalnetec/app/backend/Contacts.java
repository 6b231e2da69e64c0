/*
 * Watches one Firebase User record, chosen by its lowercased name, and copies changes to it into
 * the local DBFriends Realm table. Static helpers upsert a user JSON and look friends up by name
 * or id. initObservers starts the query only when a user is signed in and no observer is active,
 * and cleanUp detaches it so initObservers can start one again.
 */
package com.jalnetec.app.backend;

import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

public class Contacts {

    /**
     * Non-null while an observer is attached; initObservers checks it to avoid attaching a second
     * one.
     */
    DatabaseReference firebase = null;
    String objectId = "";
    /**
     * Package-private with an empty default; set it before createObservers, since the query
     * compares against its lowercased value.
     */
    String name = "";
    ChildEventListener listener = null;

    public void initObservers(){
        if ((MinChatUser.getInstance().getCurrentId()) != null){
            if ((firebase == null)){
                createObservers();
            }
        }
    }

    public void createObservers(){
        firebase = FirebaseDatabase.getInstance().getReference("User");
        Query query = firebase.orderByChild("name").equalTo(name.toLowerCase());
        listener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            // Only changes are mirrored; the first onChildAdded for the matching record writes
            // nothing, so DBFriends is updated only after that record is edited.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                updateRealm(StaticUtils.getJsonFromObject(dataSnapshot.getValue()));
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


    /**
     * Upserts the JSON into DBFriends. If it has no name key, getString throws JSONException,
     * which is swallowed, and nothing is written.
     */
    public static void updateRealm(JSONObject user){
        try {
            if (user.getString("name") != null) {
                Realm realm = Realm.getDefaultInstance();
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }

                realm.beginTransaction();
                realm.createOrUpdateObjectFromJson(DBFriends.class, user);
                realm.commitTransaction();
                realm.close();
            }
        } catch (JSONException e) {
        }
    }

    public void cleanUp(){
        if (firebase != null){
            if (listener != null){
                firebase.removeEventListener(listener);
            }
            firebase = null;
        }
    }

    /**
     * Lowercases the name before matching and returns the first matching row, or null if none
     * matches.
     */
    public static DBFriends getUserbyName(final String name){
        Realm realm = Realm.getDefaultInstance();
        return realm.where(DBFriends.class).equalTo("name", name.toLowerCase()).findFirst();
    }

    /**
     * Exact match on objectId, with no case folding, unlike getUserbyName.
     */
    public static DBFriends getUserbyId(final String objectId){
        Realm realm = Realm.getDefaultInstance();
        return realm.where(DBFriends.class).equalTo("objectId", objectId).findFirst();
    }
}
