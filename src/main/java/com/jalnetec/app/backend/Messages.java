/*
 * Mirrors the messages of one chat group from Firebase "Message/<groupId>" into Realm and
 * refreshes the open chat screen. initObservers records the group and registers a child listener.
 * Each added or changed message is converted to JSON and dropped if the stored copy is marked
 * deleted or the current user is no longer a group member; otherwise it is upserted as a DBMessage
 * and ChatDetailActivity reloads. Unlike the group and recent observers, these writes run directly
 * in the listener callback. updateRealmByClass stores messages built in the app, and cleanUp
 * detaches the listener.
 */
package com.jalnetec.app.backend;

import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.util.Message;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.realm.DBMessage;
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
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Messages {

    private static Messages ourInstance = new Messages();

    DatabaseReference firebase = null;
    ChildEventListener childEventListener = null;
    /**
     * Group whose messages are observed; it is read only when createObservers builds the
     * reference.
     */
    String groupId = "";

    private Messages() {

    }

    public static Messages getInstance() {
        return ourInstance;
    }

    /**
     * The id is stored even while already observing, but the listener is rebuilt only when
     * firebase is null. Switching groups therefore needs cleanUp first, or events keep coming from
     * the earlier group.
     */
    public void initObservers(String groupId) {
        this.groupId = groupId;
        if (firebase == null) {
            createObservers();
        }
    }

    public void createObservers() {
        firebase = FirebaseDatabase.getInstance().getReference("Message").child(groupId);
        childEventListener = firebase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

                JSONObject message = StaticUtils.getJsonFromObject(dataSnapshot.getValue());
                // Both checks must return false for the message to be written. The screen refresh
                // comes after the write so it reads the new row.
                if (!validateDeleteMessages(message) && !validateRecentChatClear(message)) {
                    updateRealm(message);
                    if (MinChatUser.getInstance().getChatDetailActivity() != null) {
                        ChatDetailActivity chatDetailActivity = MinChatUser.getInstance().getChatDetailActivity();
                        chatDetailActivity.refreshMessages();
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

                JSONObject message = StaticUtils.getJsonFromObject(dataSnapshot.getValue());
                if (!validateDeleteMessages(message) && !validateRecentChatClear(message)) {
                    updateRealm(message);
                    if (MinChatUser.getInstance().getChatDetailActivity() != null) {
                        ChatDetailActivity chatDetailActivity = MinChatUser.getInstance().getChatDetailActivity();
                        chatDetailActivity.refreshMessages();
                    }
                }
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
    }

    /**
     * Discards any transaction already open on this thread so beginTransaction can start, then
     * upserts the message by its DBMessage primary key.
     */
    private void updateRealm(JSONObject message) {

        try {

            Realm realm = Realm.getDefaultInstance();
            if (realm.isInTransaction())
                realm.cancelTransaction();
            realm.beginTransaction();
            realm.createOrUpdateObjectFromJson(DBMessage.class, message);
            realm.commitTransaction();
        } catch (NullPointerException e) {

        }
    }

    /**
     * Returns true when a stored message with the same groupId and objectId exists and the
     * earliest of them by createdAt is flagged deleted, so a remote update does not bring back a
     * locally deleted message. A missing groupId or objectId key throws JSONException, which is
     * caught and yields false.
     */
    public Boolean validateDeleteMessages(JSONObject message) {
        try {
            Realm realm = Realm.getDefaultInstance();
            if (realm.isInTransaction())
                realm.cancelTransaction();

            String groupId = message.getString("groupId");
            String objectId = message.getString("objectId");
            RealmQuery<DBMessage> query = realm.where(DBMessage.class).equalTo("groupId", groupId).equalTo("objectId", objectId);
            RealmResults<DBMessage> results = query.findAllSorted("createdAt");
            if (results.size() > 0) {
                DBMessage storedMessage = results.get(0);
                if (storedMessage.getDeleted())
                    return true;
            }

        } catch (JSONException e) {

        }

        return false;
    }

    /**
     * Returns true only for group chats, with chattype compared ignoring case, whose stored
     * DBGroup member list lacks the current user: members "u1,u2," with current user u3 gives
     * true. Non-group chats, a group not yet in Realm, or a missing chattype or groupId key all
     * give false, so the message is kept.
     */
    public Boolean validateRecentChatClear(JSONObject message) {

        try {
            if (message.getString("chattype").equalsIgnoreCase("group")) {
                Realm realm = Realm.getDefaultInstance();
                if (realm.isInTransaction())
                    realm.cancelTransaction();

                String groupId = message.getString("groupId");
                DBGroup group = Groups.getInstance().getGroupbyId(groupId);
                if (group != null) {
                    ArrayList<String> members = StaticUtils.getGroupMembers(group.getMembers());
                    if (!members.contains(MinChatUser.getInstance().getCurrentId())) {
                        return true;
                    }
                }
            }

        } catch (JSONException e) {

        }

        return false;
    }


    /**
     * Serialises the app's Message model with Gson, so its field names become the JSON keys that
     * createOrUpdateObjectFromJson maps onto DBMessage.
     */
    public void updateRealmByClass(Message message) {
        Realm realm;

        try {

            realm = Realm.getDefaultInstance();
            if (realm.isInTransaction())
                realm.cancelTransaction();

            realm.beginTransaction();
            Gson gson = new Gson();
            String json = gson.toJson(message);
            JSONObject obj = new JSONObject(json);
            realm.createOrUpdateObjectFromJson(DBMessage.class, obj);
            realm.commitTransaction();
        } catch (JSONException e) {

        }

    }

    /**
     * Removes the listener and clears firebase so the next initObservers registers on the
     * then-current groupId.
     */
    public void cleanUp() {
        if (firebase != null) {
            if (childEventListener != null)
                firebase.removeEventListener(childEventListener);
            firebase = null;
        }
    }
}
