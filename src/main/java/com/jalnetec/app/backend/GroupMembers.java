/*
 * Watches the Firebase User record whose name equals this object's lowercased name. It mirrors
 * each addition or change into the local DBUser table, and into DBFriends only when that user is
 * already stored as a friend. Each event is parsed and written on a background thread. On the main
 * thread the contacts fragment is then refreshed and the open chat screen re-checks user expiry,
 * both reached through MinChatUser. initObservers attaches the query only when a user is signed in
 * and none is attached, and cleanUp detaches it.
 */
package com.jalnetec.app.backend;

import android.os.AsyncTask;

import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.realm.DBUser;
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

public class GroupMembers {
    /**
     * Set it through setName before createObservers, since a null name throws on toLowerCase.
     */
    public String name;
    DatabaseReference firebase=null;
    ChildEventListener listener = null;

    public void setName(final String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public void initObservers() {
        if ((MinChatUser.getInstance().getCurrentId()) != null) {
            // A non-null firebase means an observer is already attached, so a second call does
            // nothing.
            if ((firebase == null)) {
                createObservers();
            }
        }
    }

    public void createObservers() {
        firebase = FirebaseDatabase.getInstance().getReference("User");
        Query query = firebase.orderByChild("name").equalTo(name.toLowerCase());
        listener = query.addChildEventListener(new ChildEventListener() {

            // Unlike Contacts, the initial match is written too, so local rows fill in as soon as
            // the observer attaches.
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                final DataSnapshot ds = dataSnapshot;
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // The same JSON feeds both tables: DBUser first, then the friend check for
                        // DBFriends.
                        JSONObject user = StaticUtils.getJsonFromObject(ds.getValue());
                        updateRealm(user);
                        updateFriendsRealm(user);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Both screens are looked up when the task finishes and skipped when
                        // absent, so the task holds no direct reference to them.
                        if (MinChatUser.getInstance().getContactsFragment() != null){
                            MinChatUser.getInstance().getContactsFragment().refreshContacts();
                        }
                        if (MinChatUser.getInstance().getChatDetailActivity() != null){
                            MinChatUser.getInstance().getChatDetailActivity().validateUserExpiry();
                        }
                    }
                }.execute();
            }

            // Identical to onChildAdded, so edits reach the same tables and screens.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                final DataSnapshot ds = dataSnapshot;
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        JSONObject user = StaticUtils.getJsonFromObject(ds.getValue());
                        updateRealm(user);
                        updateFriendsRealm(user);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (MinChatUser.getInstance().getContactsFragment() != null){
                            MinChatUser.getInstance().getContactsFragment().refreshContacts();
                        }
                        if (MinChatUser.getInstance().getChatDetailActivity() != null){
                            MinChatUser.getInstance().getChatDetailActivity().validateUserExpiry();
                        }
                    }
                }.execute();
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
     * Upserts into DBUser. A missing name key (JSONException) or a null JSON
     * (NullPointerException) is swallowed, and nothing is written.
     */
    public static void updateRealm(JSONObject user) {
        try {
            if (user.getString("name") != null) {
                Realm realm = Realm.getDefaultInstance();
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }

                realm.beginTransaction();
                realm.createOrUpdateObjectFromJson(DBUser.class, user);
                realm.commitTransaction();
                realm.close();
            }
        } catch (JSONException | NullPointerException ne) {
        }
    }

    /**
     * Writes into DBFriends only when Contacts.getUserbyName already finds a friend with this
     * name, so this method never adds a DBFriends row for a non-friend. Example: JSON named Alice
     * updates DBFriends only if a row named alice exists, since the lookup lowercases the name.
     */
    public static void updateFriendsRealm(JSONObject user) {
        try {
            if (user.getString("name") != null) {
                if (Contacts.getUserbyName(user.getString("name")) != null){
                    Realm realm = Realm.getDefaultInstance();
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }

                    realm.beginTransaction();
                    realm.createOrUpdateObjectFromJson(DBFriends.class, user);
                    realm.commitTransaction();
                    realm.close();
                }
            }
        } catch (JSONException | NullPointerException ne) {
        }
    }

    /**
     * Clearing firebase lets initObservers attach a new observer later.
     */
    public void cleanUp(){
        if (firebase != null){
            if (listener != null){
                firebase.removeEventListener(listener);
            }
            firebase = null;
        }
    }
}
