/*
 * Keeps the local Realm copy of chat groups in step with the Firebase "Group" node, and holds an
 * in-memory cache of group member objects. initObservers starts a child listener once a user is
 * signed in. Each added or changed group is turned into JSON on a background task, its member
 * arrays are flattened into comma-terminated strings, and it is upserted as a DBGroup.
 * updateRealmByModel sends groups built inside the app through the same path. cleanUp detaches the
 * listener so the next initObservers call registers it again, and clearAllInstances tears down the
 * cached member objects.
 */
package com.jalnetec.app.backend;

import android.os.AsyncTask;

import com.jalnetec.app.activity.util.GroupChatModel;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Groups {

    private static Groups ourInstance = new Groups();

    /**
     * Set when observing starts and reset by cleanUp; initObservers treats a non-null value as
     * already observing.
     */
    DatabaseReference firebase = null;
    /**
     * Member objects keyed by group objectId, filled only through updateGroupMembers and emptied
     * by clearAllInstances.
     */
    Map<String, GroupMembers> dictGroupMembers = new HashMap<>();
    ChildEventListener listener = null;

    private Groups() {

    }

    public static Groups getInstance() {
        return ourInstance;
    }

    /**
     * Does nothing without a current user id or while observers already exist, so repeated calls
     * register a single listener.
     */
    public void initObservers() {

        if (MinChatUser.getInstance().getCurrentId() != null) {
            if (firebase == null) {
                createObservers();
            }
        }
    }

    public void createObservers() {
        firebase = FirebaseDatabase.getInstance().getReference("Group");

        // Registration runs on a background task, so listener is assigned only once that task has
        // run, not when this method returns.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                listener = firebase.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                        final DataSnapshot ds = dataSnapshot;
                        // Each event starts its own background task, so the JSON conversion and
                        // Realm write do not run inside the listener callback.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                updateRealm(StaticUtils.getJsonFromObject(ds.getValue()));
                                return null;
                            }

                        }.execute();
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                        final DataSnapshot ds = dataSnapshot;
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                updateRealm(StaticUtils.getJsonFromObject(ds.getValue()));
                                return null;
                            }

                        }.execute();
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                return null;
            }
        }.execute();

    }

    /**
     * Upserts one group snapshot into Realm. A snapshot without a "name" key makes getString
     * throw; the outer catch takes it and the group is skipped.
     */
    private void updateRealm(JSONObject group) {

        try {
            if (group.getString("name") != null) {
                Realm realm = Realm.getDefaultInstance();
                // A transaction left open on this thread's Realm would make beginTransaction fail,
                // so it is discarded first.
                if (realm.isInTransaction())
                    realm.cancelTransaction();
                realm.beginTransaction();

                try {
                    // Both arrays are read before anything is replaced. If either is missing, the
                    // inner catch fires and the group is stored with its member fields as
                    // received. Otherwise each array becomes a string with a trailing comma:
                    // ["u1","u2"] gives "u1,u2,", and an empty array gives an empty string.
                    JSONArray members = group.getJSONArray("members");
                    JSONArray adminmembers = group.getJSONArray("adminmembers");
                    String memberslist = "";
                    String adminmemberslist = "";

                    for (int i = 0; i < members.length(); i++)
                        memberslist += (members.getString(i) + ",");

                    for (int i = 0; i < adminmembers.length(); i++)
                        adminmemberslist += (adminmembers.getString(i) + ",");

                    group.put("members", memberslist);
                    group.put("adminmembers", adminmemberslist);
                } catch (JSONException e) {

                }

                // Upserts by the DBGroup primary key, so a changed group overwrites its earlier
                // row instead of adding another.
                realm.createOrUpdateObjectFromJson(DBGroup.class, group);
                realm.commitTransaction();
                realm.close();

            }
        } catch (JSONException e) {

        }
    }

    /**
     * Serialises the model with Gson and routes the result through updateRealm, so groups built in
     * the app get the same name check and member flattening as Firebase ones. The Realm opened
     * here only clears a stray transaction before that call.
     */
    public void updateRealmByModel(GroupChatModel group) {

        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction())
            realm.cancelTransaction();
        JSONObject obj;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(group);
            obj = new JSONObject(json);
            updateRealm(obj);
        } catch (JSONException e) {

        }
        realm.close();
    }

    /**
     * Returns the first stored group with this objectId, or null when none is stored.
     */
    public DBGroup getGroupbyId(String objectId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<DBGroup> query = realm.where(DBGroup.class).equalTo("objectId", objectId);
        return query.findFirst();
    }

    /**
     * Returns the cached members for a group, or null when none were registered through
     * updateGroupMembers.
     */
    public GroupMembers getGroupMembers(String objectId) {

        if (dictGroupMembers.containsKey(objectId))
            return dictGroupMembers.get(objectId);

        return null;
    }

    /**
     * Replaces any earlier entry for the same group without calling cleanUp on it.
     */
    public void updateGroupMembers(GroupMembers memebrs, String objectId) {
        dictGroupMembers.put(objectId, memebrs);
    }

    /**
     * Clearing firebase lets a later initObservers call register a new listener.
     */
    public void cleanUp() {
        if (firebase != null) {
            if (listener != null)
                firebase.removeEventListener(listener);
            firebase = null;
        }
    }

    /**
     * Calls cleanUp on every cached GroupMembers, printing each key, then empties the cache so
     * getGroupMembers returns null for every group.
     */
    public void clearAllInstances() {
        Set<String> keys = dictGroupMembers.keySet();
        for (String key : keys) {
            System.out.println(key);
            GroupMembers members = getGroupMembers(key);
            if (members != null)
                members.cleanUp();
        }

        if (dictGroupMembers != null)
            dictGroupMembers.clear();
    }
}
